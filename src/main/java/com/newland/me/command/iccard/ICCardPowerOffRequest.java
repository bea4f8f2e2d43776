/*
 * Powers off the card in the given slot. It sends only the slot and card type bytes from
 * ICCardRequest and expects a plain CommandResponse.
 */
package com.newland.me.command.iccard;

import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.instruction.InstructionCommand;

/**
 * IC卡下电
 */
@InstructionCommand(code = {-31, 0x03}, responseType = CommandResponse.class)
public class ICCardPowerOffRequest extends ICCardRequest {

	public ICCardPowerOffRequest(ICCardSlot slot, ICCardType cardType) {
		super(slot, cardType);
	}
}
