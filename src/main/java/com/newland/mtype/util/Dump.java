/*
 * Formats bytes as uppercase hex pairs separated by spaces, starting a new line after every
 * sixteenth byte.
 */
package com.newland.mtype.util;

/**
 * 十六进制转储，每行十六个字节
 */
public final class Dump {

	private Dump() {
	}

	public static String getHexDump(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Byte 0 gets no prefix, bytes 16, 32 and so on get a newline, and all the others get
			// a space.
			sb.append(i % 16 == 0 ? (i == 0 ? "" : "\n") : " ");
			sb.append(ISOUtils.hexString(new byte[]{data[i]}));
		}
		return sb.toString();
	}
}
