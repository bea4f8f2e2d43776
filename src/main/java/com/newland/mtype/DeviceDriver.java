package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 设备驱动
 * <p>
 * 设备驱动通过 <code>connect</code> 方法可创建设备实例。
 * <p>
 * @see DeviceConnParams
 */
public interface DeviceDriver {
	
	/**
	 * 获取当前驱动适配设备的主版本
	 */
	int getMajorVersion();
	
	/**
	 * 获取当前驱动适配设备的次版本
	 */
	int getMinorVersion();
	
	/**
	 * 获取当前驱动支持的设备连接类型
	 * @return 设备连接类型数组
	 * @see DeviceConnType
	 */
	DeviceConnType[] getSupportConnType();
	
	/**
	 * 判断当前驱动是否支持某一连接类型
	 * @param deviceConnType 设备连接类型
	 * @see DeviceConnType
	 * @return 支持则返回true, 否则返回false
	 */
	boolean isSupportedConnType(DeviceConnType deviceConnType);
	
	/**
	 * 创建设备实例
	 * @param context 上下文
	 * @param connParams 连接参数
	 * @param connEventListener 连接事件监听器
	 * @return 设备实例
	 * @throws Exception 创建设备实例失败
	 */
	Device connect(Context context, DeviceConnParams connParams, DeviceEventListener connEventListener) throws Exception;

	/**
	 * 创建设备实例
	 * @param context 上下文
	 * @param connParams 连接参数
	 * @param connEventListener 连接事件监听器
	 * @return 设备实例
	 * @throws Exception 创建设备实例失败
	 */
	Device connect(Context context, DeviceConnParams connParams, DeviceEventListener connEventListener, DeviceEventListener batteryLowEventListener) throws Exception;


}
