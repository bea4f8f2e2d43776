package com.newland.mtype.module.common.emv;

/**
 * 终端参数
 */
public class TerminalConfig extends AbstractEmvPackage {
	@EmvTagRef(tag = 0x9F1A, bcd = true)
	private String terminalCountryCode;
	@EmvTagRef(tag = 0x9F33)
	private byte[] terminalCapabilities;
	@EmvTagRef(tag = 0x9F35)
	private Integer terminalType;

	public String getTerminalCountryCode() {
		return terminalCountryCode;
	}

	public void setTerminalCountryCode(String terminalCountryCode) {
		this.terminalCountryCode = terminalCountryCode;
	}

	public byte[] getTerminalCapabilities() {
		return terminalCapabilities;
	}

	public void setTerminalCapabilities(byte[] terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	public Integer getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}
}
