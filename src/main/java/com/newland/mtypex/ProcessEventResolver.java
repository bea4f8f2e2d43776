/*
 * Maps one command response to a device event, for asynchronous commands.
 */
package com.newland.mtypex;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.command.CommandResponse;

/**
 * 把异步指令的响应转换成调用者的事件
 */
public interface ProcessEventResolver {

	DeviceEvent resolve(CommandResponse resp);
}
