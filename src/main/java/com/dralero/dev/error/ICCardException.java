/*
 * IC card error on device id 3, as mapped in DeviceErrorHandler; every error id gets the same text
 * followed by its number.
 */
package com.dralero.dev.error;

/**
 * IC卡异常，继承设备设指示异常
 *
 */
public class ICCardException extends DeviceIndicationException {

	private static final long serialVersionUID = 2L;

	public ICCardException(short errorId) {
		super((byte) 3, errorId);
	}

	@Override
	public String getErrorReason() {
		return "IC卡错误：" + getErrorId();
	}
}
