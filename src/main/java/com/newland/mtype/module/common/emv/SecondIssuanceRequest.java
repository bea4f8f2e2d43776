/*
 * EMV package carrying the issuer's authorisation response code, which TlvEmvPackager writes under
 * tag 0x8A.
 */
package com.newland.mtype.module.common.emv;

/**
 * 联机应答：发卡行的授权响应码
 */
public class SecondIssuanceRequest extends AbstractEmvPackage {
	@EmvTagRef(tag = 0x8A)
	private String authorisationResponseCode;

	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}
}
