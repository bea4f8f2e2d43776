/*
 * Holds one CA public key: index, modulus and exponent, each mapped to its tag.
 */
package com.newland.mtype.module.common.emv;

/**
 * 认证中心公钥；所属 RID 另行给出
 */
public class CAPublicKey extends AbstractEmvPackage {
	/**
	 * Boxed, so null means no index was set.
	 */
	@EmvTagRef(tag = 0x9F22)
	private Integer index;
	/**
	 * The modulus and the exponent below are byte arrays stored by reference, without copies.
	 */
	@EmvTagRef(tag = 0xDF02)
	private byte[] modulus;
	@EmvTagRef(tag = 0xDF04)
	private byte[] exponent;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public void setModulus(byte[] modulus) {
		this.modulus = modulus;
	}

	public byte[] getExponent() {
		return exponent;
	}

	public void setExponent(byte[] exponent) {
		this.exponent = exponent;
	}
}
