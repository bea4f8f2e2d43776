/*
 * Holds one AID's settings: the AID bytes and a floor limit, each mapped to its EMV tag.
 */
package com.newland.mtype.module.common.emv;

/**
 * 终端支持的应用（AID）参数
 */
public class AIDConfig extends AbstractEmvPackage {
	/**
	 * A byte[] field, so its tag value is kept as raw bytes.
	 */
	@EmvTagRef(tag = 0x9F06)
	private byte[] aid;
	/**
	 * Boxed, so null means no limit was set.
	 */
	@EmvTagRef(tag = 0x9F1B)
	private Integer terminalFloorLimit;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	/** 终端最低限额，以分计 */
	public Integer getTerminalFloorLimit() {
		return terminalFloorLimit;
	}

	public void setTerminalFloorLimit(Integer terminalFloorLimit) {
		this.terminalFloorLimit = terminalFloorLimit;
	}
}
