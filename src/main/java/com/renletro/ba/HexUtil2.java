/*
 * Converts between byte arrays and uppercase hex text.
 */
package com.renletro.ba;

public class HexUtil2 {

	public static String bytesToHex(byte[] b, int span, int start, int size) {
		StringBuilder result = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		if (span < 0) {
			span = 4;
		}
		for (int i = start; i < start + size && i < b.length; i++) {
			// Inserts a space before every span-th byte after the first, so bytes 0A 1B 2C with
			// span 2 give "0A1B 2C". Span 0 gives no spaces.
			if (span > 0 && (i - start) % span == 0 && i > start) {
				result.append(" ");
			}
			String hex = Integer.toHexString(b[i] & 0xff);
			if (hex.length() < 2) {
				result.append('0');
			}
			result.append(hex.toUpperCase());
		}
		return result.toString();
	}

	// 从十六进制字符串(0-9,A-F)得到字节数组
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		hex = hex.toUpperCase();
		// An odd trailing character is dropped, so "0a1" yields one byte 0x0A. Lowercase input
		// works because of the upper-casing above.
		int byteLen = hex.length() / 2;
		char[] hexChars = hex.toCharArray();
		byte[] ret = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			ret[i] = (byte) (charToNibble(hexChars[i * 2]) << 4 | charToNibble(hexChars[i * 2 + 1]));
		}
		return ret;
	}

	private static byte charToNibble(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
