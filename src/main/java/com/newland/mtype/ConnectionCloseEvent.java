/*
 * Reports a closed connection as a process event: constructors without a Throwable mark it
 * SUCCESS, those with one mark it FAILED and carry the cause, and the Device variants also record
 * which device closed.
 */
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.AbstractProcessDeviceEvent.ProcessState;

/**
 * 连接断开事件
 */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

	public ConnectionCloseEvent(String msg) {
		super(msg, ProcessState.SUCCESS, null);
	}

	public ConnectionCloseEvent(String msg, Throwable e) {
		super(msg, ProcessState.FAILED, e);
	}

	public ConnectionCloseEvent(Device device, String msg) {
		super(device, msg, ProcessState.SUCCESS, null);
	}

	public ConnectionCloseEvent(Device device, String msg, Throwable e) {
		super(device, msg, ProcessState.FAILED, e);
	}
	
}
