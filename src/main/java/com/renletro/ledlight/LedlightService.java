package com.renletro.ledlight;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 指示灯服务
 */
public interface LedlightService extends IInterface {

	/**
	 * 打开或关闭指定位置的灯
	 */
	public void setLedState(int position, boolean state) throws RemoteException;

	/**
	 * 查询灯的状态
	 */
	public boolean queryLedState(int info, int state, int position)
			throws RemoteException;
}
