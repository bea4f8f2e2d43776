/*
 * Sends named events with byte data to a given app package.
 */
package com.renletro.api;

/**
 * 业务服务调用
 */
public interface BizServiceInvoker {
	public void setListener(BizServiceInvokerListener listener);

	/**
	 * 向指定应用发送业务事件
	 */
	public void invoke(String packageName, String eventName, byte[] data);
}
