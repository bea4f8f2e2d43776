/*
 * Exception whose getErrorReason always returns a fixed text saying the device service is not
 * initialized.
 */
package com.dralero.dev.error;

public class DeviceServiceInitException extends DeviceBaseException {

	private static final long serialVersionUID = 1L;

	public DeviceServiceInitException() {
	}

	@Override
	public String getErrorReason() {
		return "设备服务未初始化";
	}
}
