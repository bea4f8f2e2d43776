/*
 * Abstract root of the device errors. Subclasses supply getErrorReason, which getMessage and
 * printStackTrace place in front of any message text.
 */
package com.dralero.dev.error;

/**
 * 设备服务基异常<br>
 *
 */
public abstract class DeviceBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeviceBaseException() {

	}

	public DeviceBaseException(String message) {
		super(message);
	}

	/**
	 * 获取异常原因
	 *
	 * @return
	 */
	public abstract String getErrorReason();

	/**
	 * Defers to DeviceErrorHandler.exceptionToCode. DeviceIndicationException overrides this to
	 * return its raw error id instead.
	 */
	public int getErrorId() {
		return DeviceErrorHandler.exceptionToCode(this);
	}

	@Override
	public void printStackTrace() {
		System.err.println(getErrorReason());
		super.printStackTrace();
	}

	@Override
	public String getMessage() {
		String message = super.getMessage();
		return message == null ? getErrorReason() : getErrorReason() + "\n" + message;
	}
}
