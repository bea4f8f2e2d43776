package com.renletro.data;

/**
 * Receives the bytes a card call returns (power-on answer, APDU response).
 */
public class BytesHolder {
	private byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
