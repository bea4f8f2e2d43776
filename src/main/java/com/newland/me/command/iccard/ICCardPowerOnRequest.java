/*
 * Powers on the card in the given slot, sending only the slot and card type bytes set up by
 * ICCardRequest. The reply, ICCardPowerOnResponse, carries the card's answer to reset of up to 64
 * bytes through getAtr.
 */
package com.newland.me.command.iccard;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * IC卡上电，返回复位应答
 */
@InstructionCommand(code = {-31, 0x01}, responseType = ICCardPowerOnRequest.ICCardPowerOnResponse.class)
public class ICCardPowerOnRequest extends ICCardRequest {

	public ICCardPowerOnRequest(ICCardSlot slot, ICCardType cardType) {
		super(slot, cardType);
	}

	@InstructionResponse
	public static class ICCardPowerOnResponse extends AbstractResponse {
		/**
		 * The field is variable length, so any answer up to 64 bytes is accepted.
		 */
		@InstructionField(description = "复位应答", index = 0, maxLen = 64, serializer = BytesCodec.class)
		private byte[] atr;

		public byte[] getAtr() {
			return atr;
		}
	}
}
