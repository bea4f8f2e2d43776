/*
 * Turns hex text into bytes and padded character bytes into trimmed strings.
 */
package com.dralero.dev.util;

public class HexUtil {

	/**
	 * 十六进制字符串转字节数组，如"9000"得到{0x90,0x00}
	 */
	public static byte[] hexStringToByte(String hex) {
		// Two hex digits make one byte, so an odd last digit is not read.
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * 字符字节转字符串，去掉尾部补位的0
	 */
	public static String charBytesToString(byte[] data) {
		if (data == null) {
			return null;
		}
		return new String(data).trim();
	}
}
