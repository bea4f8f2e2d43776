/*
 * Checked exception that keeps the device's integer error code beside its message.
 */
package com.newland.mtype;

/**
 * 设备返回的错误，带设备错误码
 */
public class DeviceException extends Exception {
	private final int code;

	public DeviceException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
