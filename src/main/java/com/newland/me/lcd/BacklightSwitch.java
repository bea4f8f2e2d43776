/*
 * Builds the command that turns the light on or off. Its one flag is sent as a single fixed byte
 * through BooleanCodec, and the reply is read as BacklightMeta.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.BooleanCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

/**
 * 灯开关命令
 */
@CommandEntity(code = {-95, 11}, responseClass = BacklightMeta.class)
public class BacklightSwitch extends AbstractCommand {
    public BacklightSwitch(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @InstructionField(description = "灯开关状态", index = 0, maxLength = 1, fixedLength = 1, codec = BooleanCodec.class)
    private boolean isEnable;
}
