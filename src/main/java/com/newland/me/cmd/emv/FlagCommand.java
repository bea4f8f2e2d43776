/*
 * Instruction that ends a transaction by sending one boolean byte after the working mode; it
 * replies with a plain CommandResponse.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BooleanCodec;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 结束交易，告知设备交易是否成功
 */
@InstructionCommand(code = {-30, 0x06}, responseType = CommandResponse.class)
public class FlagCommand extends EmvCommand {
	@InstructionField(description = "交易成功", index = 1, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean flag;

	public FlagCommand(boolean flag) {
		this.flag = flag;
	}
}
