/*
 * Plain data holder for identity-card data, in which every field is a public String and the class
 * has no methods.
 */
package com.renletro.icardreader.model;

public class IdentityCardMSG {
	/**
	 * Java names are case-sensitive, so dn and Dn, and also cardNo and CardNo, are separate fields
	 * that hold separate values.
	 */
	public String dn;
	public String Dn;
	public String cardNo;

	public String nationality;

	public String authorityCode;
	public String photoSign;
	public String expiryDate;// 失效时间
	public String issuanceDate;// 开始时间
	public String avatar;

	public String birth; // 出生日期
	public String ename; // 外文名称
	public String idType;// 证件类型
	public String reservedTerm;// 个性化区域 保留

	public String appToken;
	public String appKey;

	public String contentSign;
	public String chineseName;
	public String englishName;
	public String idCardVersion;

	public String Name;
	public String Born;
	public String Sex;
	public String Address;
	public String PassCardNo;
	public String CardNo;
	public String Nation;
	public String PassNu;
	public String EffectedDate;
	public String ExpiredDate;
	public String IssuedAt;
	public String CertType;
	
	

}
