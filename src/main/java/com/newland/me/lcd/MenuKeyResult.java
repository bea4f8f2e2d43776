/*
 * Parses the menu reply into a one-byte key code and a five-byte eCode, and sorts the key into
 * cancel or timeout.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class MenuKeyResult extends AbstractResponse {

    /**
     * Any other key code makes both isCancel and isTimeout return false.
     */
    private static final int KEY_CANCEL = 27;
    private static final int KEY_TIMEOUT = 252;

    @InstructionField(description = "返回按键", index = 0, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int keycode;
    @InstructionField(description = "返回的处理码", index = 1, maxLength = 5, fixedLength = 5, codec = StringCodec.class)
    private String eCode;

    public boolean isCancel() {
        return this.keycode == KEY_CANCEL;
    }

    public boolean isTimeout() {
        return this.keycode == KEY_TIMEOUT;
    }

    /**
     * Returns the five-byte eCode field as StringCodec decoded it.
     */
    public String getECode() {
        return this.eCode;
    }
}
