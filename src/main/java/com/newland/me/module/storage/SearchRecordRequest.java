/*
 * Command that looks up one record by store name, record number and two search values; the
 * matching record comes back in the nested SearchRecordResponse. The code is 0xC1 0x05, where -63
 * is 0xC1 as a signed byte.
 */
package com.newland.me.module.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.storage.SearchRecordRequest.SearchRecordResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionCommand(code = {-63, 0x05 }, responseType = SearchRecordResponse.class)
public class SearchRecordRequest extends AbstractCommand {

    @InstructionField(description="", index = 0, maxLen = 12, serializer = StringCodec.class)
    private String recordName;
    // The record number is four bytes, and each search string may be up to 32 characters.
    @InstructionField(description="", index = 1, fixedLen = 4, maxLen= 4, serializer=IntCodec.class)
    private int recordNo;
    @InstructionField(description="", index = 2, maxLen = 32, serializer = StringCodec.class)
    private String params1;
    @InstructionField(description="", index = 3, maxLen = 32, serializer = StringCodec.class)
    private String params2;

    public SearchRecordRequest(String recordName, int recordNo, String params1, String params2) {
        this.recordName = recordName;
        this.recordNo = recordNo;
        this.params1 = params1;
        this.params2 = params2;
    }

    @InstructionResponse
    public static class SearchRecordResponse extends AbstractResponse {
        @InstructionField(description = "记录内容", index = 0, maxLen = 1024, serializer = BytesCodec.class)
        private byte[] record;

        public byte[] getRecord() {
            return record;
        }
    }
}
