/*
 * Memory 102 card error on device id 17, the key that DeviceErrorHandler maps to this class.
 */
package com.dralero.dev.error;

public class Memory102CardException extends DeviceIndicationException {


	private static final long serialVersionUID = 5609543998278347822L;

	public Memory102CardException(short errorId) {
		super((byte) 17, errorId);
	}

	@Override
	public String getErrorReason() {
		String errStr = "";
		// The switch has only a default branch, so every error id gets the same text followed by
		// its number.
		switch (mErrorId) {
			default:
				errStr = "Memory102卡错误：" + getErrorId();
				break;
		}

		return errStr;
	}
}
