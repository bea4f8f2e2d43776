/*
 * Builds the command that switches the refresh mode. It carries one FlushType value, written as a
 * single fixed byte by FlushTypeCodec, and the reply is read as FlushTypeMeta.
 */
package com.newland.me.lcd;

import com.newland.mtype.module.common.lcd.FlushType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

/**
 * 刷新模式切换命令
 * 
 */
@CommandEntity(code = {-95, 3}, responseClass = FlushTypeMeta.class)
public class FlushTypeCommand extends AbstractCommand {

    @InstructionField(description = "刷新模式", index = 0, maxLength = 1, fixedLength = 1, codec = FlushTypeCodec.class)
    private FlushType flushType;

    public FlushTypeCommand(FlushType flushType){
    	this.flushType = flushType;
    }
}
