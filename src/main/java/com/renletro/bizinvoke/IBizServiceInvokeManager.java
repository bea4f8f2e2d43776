package com.renletro.bizinvoke;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 业务服务调用管理
 */
public interface IBizServiceInvokeManager extends IInterface {

	/**
	 * 注册事件回调
	 * 
	 * @param pkgname
	 *            接收事件的应用包名
	 */
	public void registerEventCallback(String pkgname, IBizInvokeCallback cb)
			throws RemoteException;

	/**
	 * 向指定应用发送事件
	 * 
	 * @param pkgname
	 *            发送方包名
	 * @param target
	 *            接收方包名
	 */
	public void sendEvent(String pkgname, String target, String eventName,
			byte[] data) throws RemoteException;
}
