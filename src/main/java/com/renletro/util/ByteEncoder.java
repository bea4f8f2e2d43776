package com.renletro.util;

import java.nio.charset.StandardCharsets;

/**
 * Names and card types as the UTF-8 bytes that the card service reads.
 */
public class ByteEncoder {

	public static byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
