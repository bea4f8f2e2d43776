/*
 * Command carrying a one-byte mode and a string of up to 20 characters, answered by
 * ModeDataResponse.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.ByteCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * The first code byte, -1, is 0xFF as a signed byte.
 */
@InstructionCommand(code = {-1,0x02},responseType = ModeDataResponse.class)
public class ModeDataRequest extends AbstractCommand {
    @InstructionField(description = "mode",index = 0,fixedLen = 1,maxLen = 1,serializer = ByteCodec.class)
    private byte mode;
    @InstructionField(description = "",index = 1,maxLen = 20,serializer = StringCodec.class)
    private String data;

    public ModeDataRequest(byte mode, String data) {
        this.mode = mode;
        this.data = data;
    }
}
