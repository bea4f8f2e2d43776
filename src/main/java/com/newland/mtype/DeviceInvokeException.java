/*
 * Unchecked and carries only a message, with no error code.
 */
package com.newland.mtype;

/**
 * 设备调用参数非法
 */
public class DeviceInvokeException extends RuntimeException {

	public DeviceInvokeException(String msg) {
		super(msg);
	}
}
