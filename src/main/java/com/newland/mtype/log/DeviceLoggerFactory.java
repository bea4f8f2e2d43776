/*
 * Creates loggers by class.
 */
package com.newland.mtype.log;

/**
 * 按类取得设备日志
 */
public final class DeviceLoggerFactory {

	private DeviceLoggerFactory() {
	}

	public static DeviceLogger getLogger(Class clazz) {
		// Returns a new logger on each call, tagged with the class's simple name.
		return new DeviceLogger(clazz.getSimpleName());
	}
}
