package com.renletro.magnetic;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 磁条卡服务
 */
public interface MagneticService extends IInterface {

	/**
	 * 开始检测是否有磁条卡
	 * 
	 * @param pkgname
	 *            请求开始检测的应用包名
	 */
	public void startReading(String pkgname) throws RemoteException;

	/**
	 * 结束磁条卡读取检测
	 * 
	 * @param pkgname
	 *            请求结束检测的应用包名
	 * @throws RemoteException
	 */
	public void stopReading(String pkgname) throws RemoteException;

	/**
	 * 读取所有磁道数据
	 */
	public byte[] readTrackData() throws RemoteException;

	/**
	 * 读取指定地址的数据
	 * 
	 * @param address
	 *            读取的地址
	 * @return 返回读取的数据
	 */
	public byte[] readTrackBlock(byte address) throws RemoteException;

}
