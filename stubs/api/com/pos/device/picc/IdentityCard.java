/*
 * Stands in for the terminal maker's device SDK (com.pos.device): an identity card in the reader's
 * field, answering the commands it was set to answer.
 */
package com.pos.device.picc;

import com.pos.device.SDKException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IdentityCard {
    private final Map<String, byte[]> answers = new HashMap<String, byte[]>();

    /** The card answers cmd with rsp. */
    public IdentityCard answer(byte[] cmd, byte[] rsp) {
        answers.put(Arrays.toString(cmd), rsp);
        return this;
    }

    /** Fails when the card has left the field or does not know the command. */
    public byte[] transmit(byte[] cmd) throws SDKException {
        if (!PiccReader.inField(this)) {
            throw new SDKException("card left the field");
        }
        byte[] rsp = answers.get(Arrays.toString(cmd));
        if (rsp == null) {
            throw new SDKException("no answer");
        }
        return rsp.clone();
    }
}
