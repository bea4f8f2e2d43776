package com.renletro.util;

/**
 * Conversions between ints and byte runs, in either byte order.
 */
public class ByteUtils {

	/**
	 * Reads len bytes (at most 4) of data from off as an unsigned int, most significant byte
	 * first when bigEndian is true, else least significant first.
	 */
	public static int toInt(boolean bigEndian, int off, int len, byte[] data) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			int b = data[bigEndian ? off + i : off + len - 1 - i] & 0xFF;
			value = (value << 8) | b;
		}
		return value;
	}

	public static int bytesToInt(boolean bigEndian, int off, int len, byte[] data) {
		return toInt(bigEndian, off, len, data);
	}

	/**
	 * Four bytes of value; with bigEndian false the low byte comes first, so a shorter field is
	 * the start of the array.
	 */
	public static byte[] toBytes(int value, boolean bigEndian) {
		byte[] out = new byte[4];
		for (int i = 0; i < 4; i++) {
			out[bigEndian ? 3 - i : i] = (byte) (value >> (8 * i));
		}
		return out;
	}

	public static byte[] intToBytes(int value, boolean bigEndian) {
		return toBytes(value, bigEndian);
	}

	/** Little-endian, as the reader frames are. */
	public static byte[] toBytes(int value) {
		return toBytes(value, false);
	}
}
