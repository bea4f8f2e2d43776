package com.renletro.api;

public interface BizServiceInvokerListener {
	/**
	 * 收到业务事件
	 * 
	 * @param eventName 事件名
	 * @param packageName 发送方包名
	 */
	public void onEvent(String eventName, String packageName, byte[] data);

	/**
	 * 连接结果
	 */
	public void onConnected(boolean connected, String errorInfo);
}
