package com.renletro.result;

/**
 * Outcome code (0 success, negative failure) with its message.
 */
public class ErrorInfo {
	public final int code;
	public final String message;

	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
