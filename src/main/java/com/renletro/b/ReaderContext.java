package com.renletro.b;

/**
 * 读卡器启动回调
 */
public interface ReaderContext {
	/**
	 * 服务已连接
	 */
	public void onReady();

	/**
	 * 出错
	 */
	public void onError(String msg);

	/**
	 * 服务断开，此回调不再使用
	 */
	public void release();
}
