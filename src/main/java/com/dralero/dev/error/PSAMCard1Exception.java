/*
 * Reports a PSAM card 1 error: passes code 4 upward, and its reason is a card-1 prefix plus the
 * id.
 */
package com.dralero.dev.error;

public class PSAMCard1Exception extends PSAMCardException {

	private static final long serialVersionUID = 1L;

	public PSAMCard1Exception(short errorId) {
		super((byte) 4, errorId);
	}

	@Override
	public String getErrorReason() {
		return "PSAM卡1错误：" + getErrorId();
	}

}
