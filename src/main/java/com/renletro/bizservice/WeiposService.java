package com.renletro.bizservice;

import android.app.Notification;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 系统服务接口，可获取业务服务并操作通知栏
 */
public interface WeiposService extends IInterface {

	/**
	 * 获取系统业务服务
	 * 
	 * @param serviceName
	 *            服务名称
	 * @return 服务Binder接口
	 * @throws RemoteException
	 */
	public IBinder getService(String serviceName) throws RemoteException;

	/**
	 * 获取系统版本号
	 * 
	 * @return 当前系统版本号
	 * @throws RemoteException
	 */
	public String getVersion() throws RemoteException;

	/**
	 * 通知栏Notification
	 * 
	 * @throws RemoteException
	 */
	public void postNotification(int id, Notification notification)
			throws RemoteException;

	/**
	 * 取消某一应用的通知栏信息
	 * 
	 * @throws RemoteException
	 */
	public void cancelNotification(String pkgName) throws RemoteException;

	/**
	 * 获取所有的通知栏信息
	 * 
	 * @return 通知栏消息字符串列表
	 * @throws RemoteException
	 */
	public List listNotifications() throws RemoteException;
}
