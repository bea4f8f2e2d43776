/*
 * Unchecked exception for a failed EMV transaction, built from a message alone or from a message
 * and its cause.
 */
package com.newland.mtype.module.common.emv;

/**
 * EMV 交易失败
 */
public class EmvTransferException extends RuntimeException {

	public EmvTransferException(String message) {
		super(message);
	}

	public EmvTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
