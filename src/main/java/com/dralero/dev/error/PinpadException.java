/*
 * Wraps a PIN pad error id, passed up with code 1, and maps the four PIN-entry ids 0x81 to 0x84 to
 * fixed messages. Any other id falls back to a generic pin pad prefix followed by its number.
 */
package com.dralero.dev.error;

public class PinpadException extends DeviceIndicationException {

	private static final long serialVersionUID = 1L;

	public static final short GET_PIN_ERROR_PASSWORD_NOT_SAME = (short) 0x81;
	public static final short GET_PIN_ENCRYPT_FAILED = (short) 0X82;
	public static final short GET_PIN_BLOCK_FAILED = (short) 0X83;
	public static final short GET_PIN_BLOCK_TIMEOUT = (short) 0X84;

	public PinpadException(short errorId) {
		super((byte) 1, errorId);
	}

	@Override
	public String getErrorReason() {
		String reason = "";
		switch (mErrorId) {
		case GET_PIN_ERROR_PASSWORD_NOT_SAME:
			reason = "两次密码输入不一致";
			break;
		case GET_PIN_ENCRYPT_FAILED:
			reason = "获取密钥失败";
			break;
		case GET_PIN_BLOCK_FAILED:
			reason = "获取pinblock失败";
			break;
		case GET_PIN_BLOCK_TIMEOUT:
			reason = "获取pinblock超时";
			break;
		// Ids outside 0x81 to 0x84, such as 0 or 0x85, still give a message rather than an empty
		// string.
		default:
			reason = "密码键盘错误：" + getErrorId();
		}
		return reason;
	}

}
