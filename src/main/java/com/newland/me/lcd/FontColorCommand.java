/*
 * Builds the font colour command from a Color and a mode byte, and reads the reply as ColorMeta.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.ByteCodec;
import com.newland.me.module.serializer.ColorCodec;
import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

/**
 * 设置字体颜色命令
 * 
 */
@CommandEntity(code = {-95, 13}, responseClass = ColorMeta.class)
public class FontColorCommand extends AbstractCommand {

    // The index values put the two-byte colour at position 0 and this one-byte mode at position 1,
    // even though the mode is declared first.
    @InstructionField(description = "字体颜色模式", index = 1, maxLength = 1, fixedLength = 1, codec = ByteCodec.class)
    private byte type;
    
    @InstructionField(description = "颜色值", index = 0, maxLength = 2, fixedLength = 2, codec = ColorCodec.class)
    private Color color;

    public FontColorCommand(Color color, byte type){
    	this.color = color;
    	this.type = type;
    }
}
