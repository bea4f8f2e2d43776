/*
 * Holds the fields of a transaction check and offers two text forms: toString for logs, and
 * toDelimitedString, which joins nine fields with "##", leaving out type and printStr.
 * clearTransactionFields resets the per-transaction fields.
 */
package com.renletro.verify;

public class VerifyData {
	
	public int type;
	public String apVersion;
	public String sdkVersion;
	public String appVersion;
	public String appPackageName;
	public String appName;
	public String amount;
	public String time;
	public String cardType;
	public String cardNo;
	public String printStr;
	
	@Override
	public String toString() {
		return "verifyData [" +
				"type="+type+
				", apVersion"+apVersion+
				", sdkVersion="+sdkVersion+
				", appVersion="+appVersion+
				", appPackageName="+appPackageName+
				", appName="+appName+
				", amt="+amount+
				", time="+time+
				", cardType="+cardType+
				", cardNo="+cardNo+
				", printStr="+printStr+"]";
	}
	
	public String toDelimitedString() {
		// Null fields are written as the text "null", so an unset cardNo makes the string end in
		// "##null".
		return "" + apVersion + "##" +
				sdkVersion + "##" +
				appVersion + "##" +
				appPackageName + "##" +
				appName + "##" +
				amount + "##" +
				time + "##" +
				cardType + "##" +
				cardNo;
	}
	
	public void clearTransactionFields() {
		// type and the app and version fields are left untouched.
		amount = null;
		time = null;
		cardType = null;
		cardNo = null;
		printStr = null;
	}
	
	
	
	
	

}
