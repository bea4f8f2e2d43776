/*
 * EMV package of terminal parameters: the country code as two bytes of BCD under tag 9F1A, and the
 * terminal type as one byte under 9F35.
 */
package com.newland.mtype.module.common.emv;

/**
 * 终端参数
 */
public class TerminalConfig extends AbstractEmvPackage {
	/**
	 * A country code of "156" is left-padded to "0156" and packed as 01 56.
	 */
	@EmvTagRef(tag = 0x9F1A, bcd = true, length = 2)
	private String terminalCountryCode;
	@EmvTagRef(tag = 0x9F35, length = 1)
	private Integer terminalType;

	public void setTerminalCountryCode(String terminalCountryCode) {
		this.terminalCountryCode = terminalCountryCode;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}
}
