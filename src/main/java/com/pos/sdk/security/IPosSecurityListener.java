/*
 * Declares nine callbacks that IPosSecurityListener$Stub decodes from Binder transactions and
 * IPosSecurityListenerProxy encodes into them, so one implementation can receive calls from
 * another process. Every method throws RemoteException because a call through the proxy crosses a
 * Binder boundary, and all parameters are ints or byte arrays.
 */
package com.pos.sdk.security;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPosSecurityListener extends IInterface
{
    public void onKeyboardInput(int keyNum) throws RemoteException;
    public void onError(int op, int error) throws RemoteException;
    public void onInfo(int op, int info) throws RemoteException;

    public void onHwSelfCheckRet(int rel, int status) throws RemoteException;

    public void onHwSensorTriggered(int sensorMask, byte[] voltageData, byte[] timeStamp) throws RemoteException;
    public void onPedKeyManageRet(int status) throws RemoteException;

    public void onKeyboardShow(byte[] keyBitmap, int keyNum) throws RemoteException;

    public void onPedPinBlockRet(int pedErrCode, byte[] pinBlock) throws RemoteException;

    public void onPedVerifyPin(int retStatus, byte[] rspPinWffBuffer) throws RemoteException;
}
