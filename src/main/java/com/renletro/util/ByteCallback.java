package com.renletro.util;

/**
 * Receives the data bytes of a card reply.
 */
public interface ByteCallback {
	void onBytes(byte[] data);
}
