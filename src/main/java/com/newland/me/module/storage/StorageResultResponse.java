/*
 * Decodes a single-byte storage result through StorageResultCodec into a StorageResult, the same
 * layout as WriteRecordResponse.
 */
package com.newland.me.module.storage;

import com.newland.mtype.module.common.storage.StorageResult;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class StorageResultResponse extends AbstractResponse {
    @InstructionField(description = "", index = 0,fixedLen = 1, maxLen = 1, serializer = StorageResultCodec.class)
    private StorageResult result;

    public StorageResult getResult() {
        return result;
    }
}
