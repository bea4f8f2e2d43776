/*
 * Builds the command that turns key sounds off or on, sending the chosen mode as a single byte.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

@InstructionCommand(code = {0x1D,0x10},responseType = KeySoundConfigResponse.class)
public class KeySoundConfig extends AbstractCommand {
    @InstructionField(description = "",index = 0,fixedLen = 1,maxLen = 1,serializer = IntFieldCodec.class)
    private int keySoundMode;

    // The constructor is protected, so callers choose a mode through the factories below: 0 for
    // off, 1 for on.
    protected KeySoundConfig(int keySoundMode) {
        this.keySoundMode = keySoundMode;
    }

    public static KeySoundConfig createKeySoundOff(){
        return new KeySoundConfig(0);
    }

    public static KeySoundConfig createKeySoundOn(){
        return new KeySoundConfig(1);
    }
}
