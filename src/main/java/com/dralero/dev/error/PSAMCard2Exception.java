/*
 * Reports a PSAM card 2 error: passes code 5 upward, and its reason is a card-2 prefix plus the
 * id.
 */
package com.dralero.dev.error;

public class PSAMCard2Exception extends PSAMCardException {

	private static final long serialVersionUID = 1L;

	public PSAMCard2Exception(short errorId) {
		super((byte) 5, errorId);
	}

	@Override
	public String getErrorReason() {
		return "PSAM卡2错误：" + getErrorId();
	}

	
}
