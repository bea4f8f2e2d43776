package com.renletro.api;

/**
 * 业务服务提供
 */
public interface BizServiceProvider {
	/**
	 * 向调用方应用发送业务事件
	 */
	public void sendEvent(String packageName, String eventName, byte[] data);
}
