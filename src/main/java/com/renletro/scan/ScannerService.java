package com.renletro.scan;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 扫码服务
 */
public interface ScannerService extends IInterface {

	/**
	 * 注册扫码结果回调
	 */
	public void registerCallback(IScannerCallback cb) throws RemoteException;
}
