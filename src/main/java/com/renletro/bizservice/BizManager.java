package com.renletro.bizservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * BizService服务管理接口
 */
public interface BizManager extends IInterface {

	/**
	 * 发送二进制数据给指定服务
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param data
	 *            二进制数据
	 * @param callback
	 *            回调接口
	 * @throws RemoteException
	 */
	public void sendWithCallback(String serviceName, byte[] data,
			BizCallback callback) throws RemoteException;

	/**
	 * 注册一个服务推送，如果服务支持推送，便可收到
	 * 
	 * @throws RemoteException
	 */
	public void registerPushCallback(String serviceName,
			BizPushCallback callback) throws RemoteException;

	/**
	 * 注销指定服务的推送
	 * 
	 * @throws RemoteException
	 */
	public void unregister(String serviceName) throws RemoteException;
}
