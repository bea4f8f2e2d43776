/*
 * Receives a request's outcome as JSON, through either success or error.
 */
package com.renletro.api;

public interface ResultCallback {
	/**
	 * 业务结果
	 */
	public void onSuccess(String json);

	/**
	 * 请求异常
	 */
	public void onError(String json);
}
