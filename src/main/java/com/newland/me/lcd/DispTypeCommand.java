/*
 * Builds the command that switches the display mode. It carries one DispType value, which
 * DispTypeCodec writes as a single fixed byte, and the reply is read as DispTypeMeta.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.DispTypeCodec;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

/**
 * 显示模式切换命令
 *
 */
@CommandEntity(code = {-95, 2}, responseClass = DispTypeMeta.class)
public class DispTypeCommand extends AbstractCommand {

    @InstructionField(description = "显示模式", index = 0, maxLength = 1, fixedLength = 1, codec = DispTypeCodec.class)
    private DispType dispType;

    public DispTypeCommand(DispType dispType) {
    	this.dispType = dispType;
    }
}
