/*
 * Command that defines a record store: its name of up to 12 characters, the length of each record,
 * and where two search fields sit inside a record. The code byte -63 is 0xC1, the same first byte
 * used by the write and search record commands. The device answers with RecordLayoutResponse.
 */
package com.newland.me.module.storage;

import com.newland.me.module.serializer.CoordinateCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

@InstructionCommand(code = {-63, 0x01 }, responseType = RecordLayoutResponse.class)
public class RecordLayoutRequest extends AbstractCommand {

    @InstructionField(description="", index = 0, maxLen = 12, serializer = StringCodec.class)
    private String recordName;
    // Each length and offset is sent as two bytes through CoordinateCodec. Example: 64-byte
    // records with field 1 at offset 0 and length 8, and field 2 at offset 8 and length 12, keep
    // both fields within the first 20 bytes.
    @InstructionField(description="每条记录长度", index = 1, fixedLen = 2, maxLen= 2, serializer=CoordinateCodec.class)
    private int recordLength;
    @InstructionField(description="", index = 2, fixedLen = 2, maxLen= 2, serializer=CoordinateCodec.class)
    private int params1Offset;
    @InstructionField(description="检索字段 1 的长度", index = 3, fixedLen = 2, maxLen= 2, serializer=CoordinateCodec.class)
    private int params1Length;
    @InstructionField(description="", index = 4, fixedLen = 2, maxLen= 2, serializer=CoordinateCodec.class)
    private int params2Offset;
    @InstructionField(description="检索字段 2 的长度", index = 5, fixedLen = 2, maxLen= 2, serializer=CoordinateCodec.class)
    private int params2Length;

    public RecordLayoutRequest(String recordName, int recordLength, int params1Offset, int params1Length, int params2Offset, int params2Length) {
        this.recordName = recordName;
        this.recordLength = recordLength;
        this.params1Offset = params1Offset;
        this.params1Length = params1Length;
        this.params2Offset = params2Offset;
        this.params2Length = params2Length;
    }
}
