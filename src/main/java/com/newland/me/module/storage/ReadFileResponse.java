/*
 * Decodes the answer to a file read: a two-byte result code, a four-byte file length and up to
 * 1024 bytes of content, each exposed by a getter.
 */
package com.newland.me.module.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntCodec;
import com.newland.mtype.module.common.storage.ReadFileResult;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class ReadFileResponse extends AbstractResponse {
    @InstructionField(description = "", index = 0, fixedLen = 2, maxLen = 2,serializer = ReadFileResultCodeSerializer.class)
    private ReadFileResult.ReadFileResultCode resultCode;
    /**
     * fileLength is decoded separately from fileContent, and the two are not checked against each
     * other here.
     */
    @InstructionField(description = "", index = 1, maxLen = 4, fixedLen = 4,serializer = IntCodec.class)
    private int fileLength;
    @InstructionField(description = "", index = 2, maxLen = 1024, serializer = BytesCodec.class)
    private byte[] fileContent;

    public ReadFileResult.ReadFileResultCode getResultCode() {
        return resultCode;
    }

    public int getFileLength() {
        return fileLength;
    }

    public byte[] getFileContent() {
        return fileContent;
    }


}
