package com.renletro.beep;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 蜂鸣器服务
 */
public interface IBeepService extends IInterface {

	/**
	 * 蜂鸣一次
	 */
	public void beep() throws RemoteException;
}
