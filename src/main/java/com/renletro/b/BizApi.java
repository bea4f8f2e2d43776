/*
 * Business service API: requests are dispatched under a task id, answered through ReadListener,
 * and cancelled by that id given as a string.
 */
package com.renletro.b;

import java.util.Map;

/**
 * 业务服务提供
 */
public interface BizApi {
	public void setListener(ReadListener listener);

	/**
	 * 设置服务属性
	 */
	public void setOption(String serviceCode, int option);

	/**
	 * 分发服务请求，结果由ReadListener返回
	 */
	public void dispatchRequest(int taskId, String serviceCode, Map params, String returnCallback);

	/**
	 * 取消任务
	 */
	public void cancelRequest(String taskId);
}
