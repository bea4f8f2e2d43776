package com.renletro.api;

import com.renletro.carderror.CardException;

/**
 * 业务数据通道
 */
public interface DataChannel {
	/**
	 * 设置推送数据回调
	 */
	public void setListener(DataChannelListener listener);

	/**
	 * 发送请求，结果由callback返回
	 */
	public void request(String data, ResultCallback callback) throws CardException;
}
