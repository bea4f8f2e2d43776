/*
 * Command that stores one record. It sends a name of up to 12 characters, a four-byte record
 * number, two search strings of up to 32 characters each, and up to 1024 content bytes. The device
 * answers with a one-byte StorageResult in WriteRecordResponse.
 */
package com.newland.me.module.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * Code -63, 4 is 0xC1 0x04, sharing its first byte with the layout (0x01) and search (0x05)
 * commands.
 */
@InstructionCommand(code = {-63, 4 }, responseType = WriteRecordResponse.class)
public class WriteRecordRequest extends AbstractCommand {

    @InstructionField(description="", index = 0, maxLen = 12, serializer = StringCodec.class)
    private String recordName;
    @InstructionField(description="", index = 1, fixedLen = 4, maxLen= 4, serializer=IntCodec.class)
    private int recordNo;
    @InstructionField(description="", index = 2, maxLen = 32, serializer = StringCodec.class)
    private String params1;
    @InstructionField(description="", index = 3, maxLen = 32, serializer = StringCodec.class)
    private String params2;
    @InstructionField(description="", index = 4, maxLen = 1024, serializer = BytesCodec.class)
    private byte[] content;

    public WriteRecordRequest(String recordName, int recordNo, String params1, String params2, byte[] content) {
        this.recordName = recordName;
        this.recordNo = recordNo;
        this.params1 = params1;
        this.params2 = params2;
        this.content = content;
    }
}
