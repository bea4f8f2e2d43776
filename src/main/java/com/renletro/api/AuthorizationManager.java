/*
 * Starts an authorisation request, whose outcome reaches the registered listener.
 */
package com.renletro.api;

/**
 * 授权
 */
public interface AuthorizationManager {
	public void setListener(AuthorizationListener listener);

	/**
	 * 请求授权，结果由AuthorizationListener返回
	 */
	public void requestAuthorization();
}
