/*
 * Unchecked exception for an EMV step result the caller cannot handle, carrying that result's
 * numeric code with the message.
 */
package com.newland.mtype.module.common.emv;

/**
 * EMV 交易步骤返回了无法处理的结果
 */
public class ProcessEmvStepException extends RuntimeException {
	private final int code;

	public ProcessEmvStepException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
