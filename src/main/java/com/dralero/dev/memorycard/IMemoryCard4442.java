package com.dralero.dev.memorycard;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Binder contract of the 4442 memory card service. The int results and BinderRet codes are the
 * service's status codes, which DeviceErrorHandler decodes.
 */
public interface IMemoryCard4442 extends IInterface {
	int state() throws RemoteException;

	BinderRet read(byte addr, byte size) throws RemoteException;

	BinderRet readAtrData() throws RemoteException;

	BinderRet readProtectData() throws RemoteException;

	BinderRet readSecureData() throws RemoteException;

	int verify(byte ec, byte[] password) throws RemoteException;

	int write(byte addr, byte[] buffer) throws RemoteException;

	int writeProtectData(byte addr, byte[] buffer) throws RemoteException;

	int changePassword(byte[] password) throws RemoteException;

	int reset() throws RemoteException;
}
