/*
 * Checked exception; the connection type argument is not kept, only the message.
 */
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnType;

/**
 * 不支持的连接类型
 */
public class NotSupportedConnTypeException extends Exception {
	public NotSupportedConnTypeException(DeviceConnType connType, String msg) {
		super(msg);
	}
}
