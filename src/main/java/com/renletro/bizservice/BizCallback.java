/*
 * Callback contract a client implements to receive one-way byte or string results over Binder.
 */
package com.renletro.bizservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface BizCallback extends IInterface {
	/**
	 * 向客户端返回byte型数据
	 */
	public void receiveBytes(byte[] data) throws RemoteException;

	/**
	 * 回调方法，向客户端返回String型数据
	 */
	public void receiveString(String data) throws RemoteException;
}
