/*
 * Exception whose getErrorReason always returns a fixed text saying the device service does not
 * exist.
 */
package com.dralero.dev.error;

public class DeviceNotFoundException extends DeviceBaseException {

	private static final long serialVersionUID = 1L;

	public DeviceNotFoundException() {
	}

	@Override
	public String getErrorReason() {
		return "设备服务不存在";
	}
}
