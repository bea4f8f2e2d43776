/*
 * Helpers that take a card number from raw track bytes and mask it for display.
 */
package com.dralero.mid.util;

/**
 * 磁道数据工具
 */
public class M3Utility {

	/**
	 * 卡号：磁道数据中第一个分隔符（=或D）之前的数字
	 */
	public static String getCardNo(byte[] track) {
		if (track == null) {
			return null;
		}
		// Bytes decode with the platform charset, and the number ends at the first '=' or 'D':
		// "6222…=2512" gives "6222…". With no separator, the whole string is returned.
		return new String(track).split("[=D]")[0];
	}

	/**
	 * 部分加密的卡号：保留前6位和后4位，中间以*代替
	 */
	public static String enctryCardNo(String cardNo) throws Exception {
		if (cardNo == null || cardNo.length() < 10) {
			throw new Exception("invalid card number");
		}
		StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
		// Stars equal the length minus 10, so a 16-digit number gives 6+6+4 characters.
		for (int i = 10; i < cardNo.length(); i++) {
			sb.append('*');
		}
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
