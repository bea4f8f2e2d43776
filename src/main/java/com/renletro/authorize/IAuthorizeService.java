package com.renletro.authorize;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 授权服务
 */
public interface IAuthorizeService extends IInterface {

	/**
	 * 注册授权结果回调
	 */
	public void registerCallback(IAuthorizationCallback cb) throws RemoteException;

	/**
	 * 请求授权，结果由回调返回
	 * 
	 * @param pkgname
	 *            请求授权的应用包名
	 */
	public void requestAuthorization(String pkgname) throws RemoteException;
}
