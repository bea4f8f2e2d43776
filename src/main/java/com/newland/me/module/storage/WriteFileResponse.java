/*
 * Decodes the answer to a file write: one two-byte result code, mapped to a WriteFileResultCode by
 * WriteFileResultCodeSerializer.
 */
package com.newland.me.module.storage;

import com.newland.mtype.module.common.storage.WriteFileResult.WriteFileResultCode;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class WriteFileResponse extends AbstractResponse {
    @InstructionField(description = "", index = 0, fixedLen = 2, maxLen = 2,serializer = WriteFileResultCodeSerializer.class)
    private WriteFileResultCode resultCode;

    public WriteFileResultCode getResultCode() {
        return resultCode;
    }
}
