/*
 * Callback for data that the service pushes over the data channel.
 */
package com.renletro.api;

public interface DataChannelListener {
	/**
	 * 服务推送的新数据
	 */
	public void onNewData(String data);
}
