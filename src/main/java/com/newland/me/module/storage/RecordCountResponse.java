/*
 * Decodes the four-byte count of stored records through IntegerCodec and returns it as an int.
 */
package com.newland.me.module.storage;

import com.newland.me.module.serializer.IntegerCodec;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class RecordCountResponse extends AbstractResponse{
    @InstructionField(description = "", index = 0, fixedLen = 4, maxLen = 4,serializer = IntegerCodec.class)
    private int recordCount;

    public int getRecordCount() {
        return recordCount;
    }
}
