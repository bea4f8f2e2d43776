/*
 * Opens a device link from an Android context and connection params, and lists the connection
 * types it handles; failures are thrown as exceptions.
 */
package com.newland.mtypex.connection;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

/**
 * 按连接参数打开到设备的链路
 */
public interface DeviceConnFactory {

	DeviceConnType[] getSupportedConnTypes();

	DeviceConnection connect(Context context, DeviceConnParams connParams) throws Exception;
}
