/*
 * Result of one card swipe. A result built from a type alone carries no data. The full constructor
 * always marks success and stores the tracks, account, expiry, service code, KSN and encrypted
 * data. One field is read through two getters, as the cardholder name or as the encrypted track
 * data, depending on how the card was read.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 刷卡结果。第八个位置在明文读卡时是持卡人姓名，在加密读卡时是加密的磁道数据
 */
public class SwipResult {
	private final SwipResultType rsltType;
	private String firstTrackData;
	private String secondTrackData;
	private String thirdTrackData;
	private String account;
	private String validDate;
	private String serviceCode;
	private String extInfo;
	private byte[] ksn;
	private byte[] encryptedData;

	/**
	 * Used for results without data; every other field stays null.
	 */
	public SwipResult(SwipResultType rsltType) {
		this.rsltType = rsltType;
	}

	/**
	 * The reserved argument is not kept anywhere. extInfo goes into the one field that both
	 * getCardHolderName and getEncryptedTrackData return.
	 */
	public SwipResult(String firstTrackData, String secondTrackData, String thirdTrackData, String account,
			String validDate, String reserved, String serviceCode, String extInfo, byte[] ksn, byte[] encryptedData) {
		this.rsltType = SwipResultType.SUCCESS;
		this.firstTrackData = firstTrackData;
		this.secondTrackData = secondTrackData;
		this.thirdTrackData = thirdTrackData;
		this.account = account;
		this.validDate = validDate;
		this.serviceCode = serviceCode;
		this.extInfo = extInfo;
		this.ksn = ksn;
		this.encryptedData = encryptedData;
	}

	public SwipResultType getRsltType() {
		return rsltType;
	}

	public String getFirstTrackData() {
		return firstTrackData;
	}

	public String getSecondTrackData() {
		return secondTrackData;
	}

	public String getThirdTrackData() {
		return thirdTrackData;
	}

	public String getAccount() {
		return account;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	/**
	 * Returns the same value as getEncryptedTrackData; which meaning applies depends on whether
	 * the read was plain or encrypted.
	 */
	public String getCardHolderName() {
		return extInfo;
	}

	public String getEncryptedTrackData() {
		return extInfo;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public byte[] getEncryptedData() {
		return encryptedData;
	}
}
