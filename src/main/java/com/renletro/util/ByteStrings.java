package com.renletro.util;

import android.util.Base64;

/**
 * Base64 text of byte arrays; flags are those of android.util.Base64.
 */
public class ByteStrings {

	public static String encode(byte[] data) {
		return encode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}

	public static byte[] decode(String text, int flags) {
		return Base64.decode(text, flags);
	}
}
