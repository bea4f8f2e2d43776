/*
 * Plain holder for a card-read result, with public string fields and static string result codes.
 */
package com.renletro.icardreader.model;

public class IDReadCardInfo {

	public String retCode;
	public String CARDTYPE;
	public String ICCID;
	public static String RES_CARD_NO_DERVICE = "-3";
	public static String RES_CARD_SUCCESS = "0";
	public static String RES_CARD_NOT_NULL = "-2";
	public static String RES_CARD_FAILED = "-1";

}
