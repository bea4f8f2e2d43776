/*
 * Non-instantiable access point that hands out the DeviceManagerImpl singleton.
 */
package com.newland.me;

import com.newland.me.device.DeviceManagerImpl;

/**
 * 取得进程内唯一的设备管理器
 */
public final class ConnUtils {

	private ConnUtils() {
	}

	public static DeviceManager getDeviceManager() {
		return DeviceManagerImpl.getInstance();
	}
}
