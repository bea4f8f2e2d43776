/*
 * Holds the parameters of one qPBOC transaction as a mutable bean: domain, type, CVM
 * configuration, amount and the tags wanted back. The setters store the given references as they
 * are.
 */
package com.newland.me.emv;

/**
 * 一笔 qPBOC 交易的参数
 */
public class TransContext {
	private int domain;
	private int transType;
	/**
	 * The setter keeps the caller's array itself, so later changes the caller makes to it show
	 * through this getter.
	 */
	private byte[] cvmConfig;
	private String amount;
	/**
	 * Stored by reference like cvmConfig, and null until set.
	 */
	private byte[] requiredTags;

	public int getDomain() {
		return domain;
	}

	public void setDomain(int domain) {
		this.domain = domain;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public byte[] getCvmConfig() {
		return cvmConfig;
	}

	public void setCvmConfig(byte[] cvmConfig) {
		this.cvmConfig = cvmConfig;
	}

	public String getAmount() {
		return amount;
	}

	/** 以分计的金额 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public byte[] getRequiredTags() {
		return requiredTags;
	}

	/** 交易结果要带回的标签，每个四字节 */
	public void setRequiredTags(byte[] requiredTags) {
		this.requiredTags = requiredTags;
	}
}
