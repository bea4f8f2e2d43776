/*
 * Argument-error exception with an optional message; getErrorReason always returns the same fixed
 * parameter-error text, whatever the message.
 */
package com.dralero.dev.error;

public class DeviceArgsException extends DeviceBaseException {

	private static final long serialVersionUID = 1L;

	public DeviceArgsException() {
	}

	public DeviceArgsException(String message) {
		super(message);
	}

	@Override
	public String getErrorReason() {
		return "参数错误";
	}
}
