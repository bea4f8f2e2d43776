/*
 * Requests device information through the audio path. It sends one variable-length byte parameter
 * of at most 16 bytes and decodes the reply as DeviceInfoData.
 */
package com.newland.me.command.auth;

import com.newland.me.auth.DeviceInfoData;
import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 以音频方式取设备信息
 */
@InstructionCommand(code = {-1, 0x01}, responseType = DeviceInfoData.class)
public class AudioDeviceInfoCommand extends AbstractCommand {
	@InstructionField(description = "参数", index = 0, maxLen = 16, serializer = BytesCodec.class)
	private byte[] param;

	public AudioDeviceInfoCommand(byte[] param) {
		this.param = param;
	}
}
