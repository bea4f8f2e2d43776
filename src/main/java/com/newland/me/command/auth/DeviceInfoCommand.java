/*
 * Requests device information with no request fields. The reply is decoded into DeviceInfoResult,
 * a DeviceInfoData subclass that adds no members.
 */
package com.newland.me.command.auth;

import com.newland.me.auth.DeviceInfoData;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;

/**
 * 取设备信息
 */
@InstructionCommand(code = {-15, 0x01}, responseType = DeviceInfoCommand.DeviceInfoResult.class)
public class DeviceInfoCommand extends AbstractCommand {

	public static class DeviceInfoResult extends DeviceInfoData {
	}
}
