/*
 * Instruction that hands the host's online reply to the device. The request is TLV-packed into one
 * field, and the reply carries a result and tags through TransResponse.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 交回联机应答，完成交易
 */
@InstructionCommand(code = {-30, 0x05}, responseType = SecondIssuanceCommand.SecondIssuanceResponse.class)
public class SecondIssuanceCommand extends EmvCommand {
	@InstructionField(description = "联机应答", index = 1, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] data;

	public SecondIssuanceCommand(SecondIssuanceRequest request) {
		// A null request sends null data.
		this.data = pack(request);
	}

	public static class SecondIssuanceResponse extends TransResponse {
	}
}
