/*
 * Contract for receiving bytes a service pushes after registerPushCallback.
 */
package com.renletro.bizservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface BizPushCallback extends IInterface {
	/**
	 * 向客户端返回byte型数据
	 */
	public void receiveBytes(byte[] data) throws RemoteException;
}
