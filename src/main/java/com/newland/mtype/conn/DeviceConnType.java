/*
 * Connection types a device can be opened with.
 */
package com.newland.mtype.conn;

/**
 * 设备连接类型
 */
public enum DeviceConnType {
	IM81CONNECTOR_V100,
	IM81CONNECTOR_V200,
	NSCONNECTOR_V100,
	USB_V100
}
