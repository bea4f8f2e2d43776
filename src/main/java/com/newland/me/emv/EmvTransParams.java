/*
 * Holds the parameters of one EMV transaction as a plain mutable bean, with no checks on what is
 * set. The int fields default to 0 and the object fields to null until their setters run.
 */
package com.newland.me.emv;

/**
 * 一笔 EMV 交易的参数，随每一步发给设备
 */
public class EmvTransParams {
	/**
	 * Defaults to 0, so a params object with no call to setMediaType already reads as a contact IC
	 * card.
	 */
	private int mediaType;
	private int moneyType;
	private int emvTransType;
	/**
	 * Kept as a string rather than a number, so any leading zeros or format the caller sets are
	 * passed on unchanged.
	 */
	private String amount;
	private String otherAmount;
	private boolean unionpay;
	/**
	 * Boxed Integer, so it can be null to mean no step was set, which the int fields cannot show.
	 */
	private Integer pbocStep;

	public int getMediaType() {
		return mediaType;
	}

	/** 0 为接触式 IC 卡，1 为非接卡 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}

	public int getEmvTransType() {
		return emvTransType;
	}

	public void setEmvTransType(int emvTransType) {
		this.emvTransType = emvTransType;
	}

	public String getAmount() {
		return amount;
	}

	/** 以分计的金额 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public boolean isUnionpay() {
		return unionpay;
	}

	public void setUnionpay(boolean unionpay) {
		this.unionpay = unionpay;
	}

	public Integer getPbocStep() {
		return pbocStep;
	}

	public void setPbocStep(Integer pbocStep) {
		this.pbocStep = pbocStep;
	}
}
