package com.newland.me.module.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class SearchRecordResponse extends AbstractResponse {
    @InstructionField(description = "记录内容", index = 0, maxLen = 1024, serializer = BytesCodec.class)
    private byte[] record;

    public byte[] getRecord() {
        return record;
    }
}
