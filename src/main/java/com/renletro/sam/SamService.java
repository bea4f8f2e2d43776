package com.renletro.sam;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * PSAM卡服务
 */
public interface SamService extends IInterface {

	/**
	 * 打开PSAM卡槽
	 * 
	 * @param pkgname
	 *            请求打开的应用包名
	 */
	public void openSlot(String pkgname) throws RemoteException;
}
