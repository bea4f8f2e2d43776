package com.newland.mtype.module.common.emv;

/**
 * 联机应答：发卡行的授权响应码和认证数据
 */
public class SecondIssuanceRequest extends AbstractEmvPackage {
	@EmvTagRef(tag = 0x8A)
	private String authorisationResponseCode;
	@EmvTagRef(tag = 0x91)
	private byte[] issuerAuthenticationData;

	public String getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public byte[] getIssuerAuthenticationData() {
		return issuerAuthenticationData;
	}

	public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}
}
