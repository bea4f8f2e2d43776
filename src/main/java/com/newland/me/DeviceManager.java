/*
 * Contract for a device manager. It binds a context, a driver (given as an object or a class
 * name), connection parameters and a listener through init. It then connects, disconnects and
 * destroys, and reports the device, the connection state and the driver's version.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 设备管理器：按驱动和连接参数连接设备
 */
public interface DeviceManager {

	/**
	 * Lifecycle values returned by getDeviceConnState.
	 */
	enum DeviceConnState {
		NOT_INIT, DISCONNCECTED, CONNECTING, CONNECTED, DISCONNECTING
	}

	void init(Context ctx, DeviceDriver driver, DeviceConnParams connParams, DeviceEventListener listener);

	/**
	 * @param driverClass 驱动类名，按名加载
	 */
	void init(Context ctx, String driverClass, DeviceConnParams connParams, DeviceEventListener listener);

	void connect() throws Exception;

	void disconnect();

	void destroy();

	Device getDevice();

	DeviceConnState getDeviceConnState();

	int getDriverMajorVersion();

	int getDriverMinorVersion();
}
