package com.renletro.sonar;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 声波服务
 */
public interface SonarService extends IInterface {

	/**
	 * 注册声波数据回调
	 */
	public void registerCallback(ISonarCallback cb) throws RemoteException;
}
