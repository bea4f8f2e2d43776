/*
 * Gives the connection type and its named string parameters.
 */
package com.newland.mtype.conn;

import java.util.Set;

/**
 * 设备连接参数
 */
public interface DeviceConnParams {

	DeviceConnType getConnectType();

	Set getParamKeys();

	String getParam(String key);
}
