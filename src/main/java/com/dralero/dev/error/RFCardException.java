/*
 * Carries an RF card error with code 8. Id 0x81 reads as a failed listener registration, and any
 * other id gives a generic RF card message with its number.
 */
package com.dralero.dev.error;

public class RFCardException extends DeviceIndicationException {

	private static final long serialVersionUID = 5609543998278347822L;

	public static final short REGIST_FAILED = (short) 0x81;

	public RFCardException(short errorId) {
		super((byte) 8, errorId);
	}

	@Override
	public String getErrorReason() {
		String reason = "";
		switch (mErrorId) {
		case REGIST_FAILED:
			reason = "RF卡注册监听失败";
			break;
		default:
			reason = "RF卡错误：" + getErrorId();
		}
		return reason;
	}

}
