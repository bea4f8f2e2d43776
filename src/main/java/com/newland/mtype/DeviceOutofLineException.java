/*
 * Unchecked and carries only a message, so callers need not declare it.
 */
package com.newland.mtype;

/**
 * 设备不在线
 */
public class DeviceOutofLineException extends RuntimeException {

	public DeviceOutofLineException(String msg) {
		super(msg);
	}
}
