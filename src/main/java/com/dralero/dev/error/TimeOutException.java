/*
 * Exception whose getErrorReason always returns the same fixed operation-timeout text.
 */
package com.dralero.dev.error;

public class TimeOutException extends DeviceBaseException {

	private static final long serialVersionUID = 1L;

	public TimeOutException() {
	}

	@Override
	public String getErrorReason() {
		return "操作超时";
	}
}
