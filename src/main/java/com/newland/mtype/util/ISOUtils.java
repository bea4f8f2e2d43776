/*
 * Static helpers for hex text, big- or little-endian four-byte ints, BCD packing and padding, plus
 * a factory that returns a TLV EMV packager.
 */
package com.newland.mtype.util;

import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.module.common.emv.TlvEmvPackager;

/**
 * 十六进制、BCD 和补位工具，以及 EMV 数据的打包器
 */
public final class ISOUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ISOUtils() {
	}

	public static EmvPackager newEmvPackager() {
		return new TlvEmvPackager();
	}

	/** 大写十六进制串 */
	public static String hexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// High nibble then low nibble, so 0x3C becomes "3C". The & 0x0f keeps negative bytes
			// such as 0xF0 correct.
			sb.append(HEX[(x >> 4) & 0x0f]).append(HEX[x & 0x0f]);
		}
		return sb.toString();
	}

	/** 四字节整数 */
	public static byte[] intToBytes(int value, boolean bigEndian) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Byte i takes bits 8i to 8i+7. For 0x01020304, big-endian gives 01 02 03 04 and
			// little-endian gives 04 03 02 01.
			b[bigEndian ? 3 - i : i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	/**
	 * 数字串压缩为 BCD；位数为奇数时补一个 0，padLeft 时补在左边
	 */
	public static byte[] str2bcd(String s, boolean padLeft) {
		// "123" becomes "0123" (01 23) with padLeft, or "1230" (12 30) without it. Character.digit
		// reads hex, so an F packs as 0xF.
		if (s.length() % 2 != 0) {
			s = padLeft ? "0" + s : s + "0";
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
		}
		return b;
	}

	/** 整数按 digits 位十进制左补 0 后压缩为 BCD */
	public static byte[] intToBCD(int value, int digits, boolean padLeft) {
		// Pads to digits first, so intToBCD(5, 4, true) gives "0005", packed as 00 05. A value
		// with more digits than that is not cut.
		return str2bcd(padleft(Integer.toString(value), digits, '0'), padLeft);
	}

	/** 左补 c 至 len 位；null 视为空串 */
	public static String padleft(String s, int len, char c) {
		StringBuilder sb = new StringBuilder();
		// Never truncates: a string already len characters or longer comes back unchanged.
		for (int i = s == null ? 0 : s.length(); i < len; i++) {
			sb.append(c);
		}
		return sb.append(s == null ? "" : s).toString();
	}

	/** 右补 c 至 len 位；null 视为空串 */
	public static String padright(String s, int len, char c) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) {
			sb.append(c);
		}
		return sb.toString();
	}
}
