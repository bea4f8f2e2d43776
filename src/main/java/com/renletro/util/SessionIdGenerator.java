package com.renletro.util;

import java.util.UUID;

/**
 * Ids for socket sessions.
 */
public class SessionIdGenerator {

	/** A new random id, unique for each call. */
	public static String generate() {
		return UUID.randomUUID().toString();
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
