package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnParams;

/**
 * 设备实例，由设备驱动的 <code>connect</code> 方法创建
 */
public interface Device {

	/**
	 * 获取标准模块
	 * @param moduleType 模块类型
	 * @return 设备没有该模块时返回 null
	 */
	Module getStandardModule(ModuleType moduleType);

	/**
	 * 设置设备附带的连接参数
	 */
	void setBundle(DeviceConnParams bundle);

	/**
	 * 关闭设备连接，并通知连接事件监听器
	 */
	void destroy();
}
