/*
 * Holds the two leading fields shared by the IC card commands, slot and card type, each sent as
 * one byte taken from its enum ordinal.
 */
package com.newland.me.command.iccard;

import com.newland.me.module.serializer.ByteCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * IC卡指令的公共字段：卡座和卡类型
 */
public abstract class ICCardRequest extends AbstractCommand {
	@InstructionField(description = "卡座", index = 0, fixedLen = 1, maxLen = 1, serializer = ByteCodec.class)
	private byte slot;
	@InstructionField(description = "卡类型", index = 1, fixedLen = 1, maxLen = 1, serializer = ByteCodec.class)
	private byte cardType;

	/**
	 * The cast keeps the ordinal as a byte, so ordinal 1 becomes byte 1. Reordering either enum
	 * changes what is sent, and a null argument throws NullPointerException.
	 */
	protected ICCardRequest(ICCardSlot slot, ICCardType cardType) {
		this.slot = (byte) slot.ordinal();
		this.cardType = (byte) cardType.ordinal();
	}
}
