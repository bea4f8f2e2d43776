package com.newland.mtypex.connection;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;

import java.util.concurrent.TimeUnit;

/**
 * 到设备的链路：发出一条指令并取回它的响应
 */
public interface DeviceConnection {

	/**
	 * @param timeout 为 0 或负数时不限时
	 * @param events 收到指令执行中的事件时以 ResponseEvent 通知；为 null 时不通知
	 * @return 响应；链路或设备的错误以 FAILED 状态返回，取消的指令以 USER_CANCELED 返回
	 */
	CommandResponse execute(DeviceCommand command, long timeout, TimeUnit unit, DeviceEventListener events);

	boolean isAlive();

	void close();
}
