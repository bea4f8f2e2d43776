/*
 * Instruction that sends TLV-packed terminal configuration of up to 1024 bytes after the working
 * mode; it replies with a plain CommandResponse.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 设置终端参数
 */
@InstructionCommand(code = {-30, 0x03}, responseType = CommandResponse.class)
public class TerminalConfigCommand extends EmvCommand {
	@InstructionField(description = "终端参数", index = 1, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] data;

	public TerminalConfigCommand(TerminalConfig config) {
		// A null config sends null data.
		this.data = pack(config);
	}
}
