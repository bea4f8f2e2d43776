/*
 * Device event wrapping a command response. K21Connection sends one for each event frame, and
 * CommandInvoker sends one for the final response.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.command.CommandResponse;

/**
 * 异步指令的响应事件
 */
public class ResponseEvent implements DeviceEvent {
	private final CommandResponse response;

	public ResponseEvent(CommandResponse response) {
		this.response = response;
	}

	public CommandResponse getResponse() {
		return response;
	}
}
