/*
 * Response holding exactly eight bytes of random data; the getter returns the decoded array
 * itself.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class SecurityRandomResponse extends AbstractResponse {
    @InstructionField(description = "", index = 0, fixedLen = 8, maxLen = 8,serializer = BytesCodec.class)
    private byte[] securityRandom;

    public byte[] getSecurityRandom() {
        return securityRandom;
    }
}
