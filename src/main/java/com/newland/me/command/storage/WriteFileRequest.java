/*
 * Writes bytes into a file at an offset. The request sends the path of at most 32 characters, a
 * four-byte offset, then data of at most 1024 bytes, and the outcome comes back in a
 * WriteFileResponse. Larger data needs several requests, each advancing pos by the bytes already
 * written. For example, 1500 bytes goes as pos 0 with 1024 bytes, then pos 1024 with 476.
 */
package com.newland.me.command.storage;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.storage.WriteFileResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 从偏移处写文件，文件不存在时建立
 */
@InstructionCommand(code = {-63, 0x06}, responseType = WriteFileResponse.class)
public class WriteFileRequest extends AbstractCommand {
	@InstructionField(description = "文件名", index = 0, maxLen = 32, serializer = StringCodec.class)
	private String path;
	@InstructionField(description = "偏移", index = 1, fixedLen = 4, maxLen = 4, serializer = IntCodec.class)
	private int pos;
	@InstructionField(description = "写入数据", index = 2, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] content;

	public WriteFileRequest(String path, int pos, byte[] content) {
		this.path = path;
		this.pos = pos;
		this.content = content;
	}
}
