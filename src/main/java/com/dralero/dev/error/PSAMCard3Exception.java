/*
 * Reports a PSAM card 3 error: passes code 6 upward, and its reason is a card-3 prefix plus the
 * id.
 */
package com.dralero.dev.error;

public class PSAMCard3Exception extends PSAMCardException {
	public PSAMCard3Exception(short errorId) {
		super((byte) 6, errorId);
	}

	private static final long serialVersionUID = 1L;

	@Override
	public String getErrorReason() {
		return "PSAM卡3错误：" + getErrorId();
	}
}
