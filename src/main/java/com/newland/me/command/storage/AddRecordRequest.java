/*
 * Appends one record under the given record name. The name is sent as a string of at most 12
 * characters and the content as bytes of at most 1024. The outcome is decoded as a
 * StorageResultResponse.
 */
package com.newland.me.command.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.storage.StorageResultResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 追加一条记录
 */
@InstructionCommand(code = {-63, 0x03}, responseType = StorageResultResponse.class)
public class AddRecordRequest extends AbstractCommand {
	@InstructionField(description = "记录名", index = 0, maxLen = 12, serializer = StringCodec.class)
	private String recordName;
	@InstructionField(description = "记录内容", index = 1, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] content;

	public AddRecordRequest(String recordName, byte[] content) {
		this.recordName = recordName;
		this.content = content;
	}
}
