/*
 * Instruction that fetches a chosen kind of last-transaction data. Unlike the TagsResponse-based
 * commands, the reply gives back the raw TLV bytes unparsed.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 取上一笔交易的数据（TLV）
 */
@InstructionCommand(code = {-30, 0x07}, responseType = LastTradeInfoCommand.LastTradeInfoResponse.class)
public class LastTradeInfoCommand extends EmvCommand {
	@InstructionField(description = "数据类型", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int type;

	public LastTradeInfoCommand(EmvDataType type) {
		// Sent as the enum ordinal in one byte, so reordering EmvDataType changes the code sent.
		this.type = type.ordinal();
	}

	public static class LastTradeInfoResponse extends AbstractResponse {
		/**
		 * This is field 0 because the response has no count or result field in front of it.
		 */
		@InstructionField(description = "交易数据", index = 0, maxLen = 65535, serializer = BytesCodec.class)
		private byte[] tradeInfo;

		public byte[] getTradeInfo() {
			return tradeInfo;
		}
	}
}
