/*
 * Holds one card transaction log entry as a copy of the first length bytes of the given buffer. A
 * length past the buffer's end pads the copy with zero bytes.
 */
package com.newland.mtype.module.common.emv;

import java.util.Arrays;

/**
 * 卡片中的一条交易日志
 */
public class PbocTransLog {
	private final byte[] log;

	public PbocTransLog(byte[] log, int length) {
		this.log = Arrays.copyOf(log, length);
	}

	public byte[] getLog() {
		return log;
	}
}
