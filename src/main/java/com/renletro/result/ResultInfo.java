package com.renletro.result;

/**
 * What a call returns to the app: its outcome and, on success, its data.
 */
public class ResultInfo {
	public final ErrorInfo error;
	public final Object data;

	public ResultInfo(ErrorInfo error, Object data) {
		this.error = error;
		this.data = data;
	}
}
