/*
 * Callback that receives the authorisation request's result as an int code.
 */
package com.renletro.api;

public interface AuthorizationListener {
	/**
	 * 授权结果
	 */
	public void onResult(int result);
}
