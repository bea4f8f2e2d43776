/*
 * Sends one APDU to a card that is already powered on. The slot and card type come from
 * ICCardRequest at indexes 0 and 1, and the APDU follows at index 2. The card's reply of up to 512
 * bytes is decoded into ICCardCallResponse.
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
 * 向已上电的IC卡发送一条 APDU
 */
@InstructionCommand(code = {-31, 0x02}, responseType = ICCardCallRequest.ICCardCallResponse.class)
public class ICCardCallRequest extends ICCardRequest {
	// Index 2 continues after the two parent fields.
	@InstructionField(description = "APDU", index = 2, maxLen = 512, serializer = BytesCodec.class)
	private byte[] apdu;

	public ICCardCallRequest(ICCardSlot slot, ICCardType cardType, byte[] apdu) {
		super(slot, cardType);
		this.apdu = apdu;
	}

	@InstructionResponse
	public static class ICCardCallResponse extends AbstractResponse {
		@InstructionField(description = "卡片应答", index = 0, maxLen = 512, serializer = BytesCodec.class)
		private byte[] data;

		public byte[] getData() {
			return data;
		}
	}
}
