package com.renletro.bizinvoke;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 业务事件回调，单向调用
 */
public interface IBizInvokeCallback extends IInterface {

	/**
	 * 收到事件
	 * 
	 * @param pkgname
	 *            发送方包名
	 */
	public void onEvent(String eventName, String pkgname, byte[] data)
			throws RemoteException;

	/**
	 * 连接结果
	 */
	public void onConnected(boolean connected, String errorInfo)
			throws RemoteException;
}
