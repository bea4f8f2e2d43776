/*
 * Reads part of a file. The request sends the path of at most 32 characters, then a four-byte
 * offset and a four-byte length, and the data comes back in a ReadFileResponse. For example, pos
 * 100 and readLen 50 asks for the 50 bytes starting at offset 100.
 */
package com.newland.me.command.storage;

import com.newland.me.module.serializer.IntCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.storage.ReadFileResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 从偏移处读文件
 */
@InstructionCommand(code = {-63, 0x07}, responseType = ReadFileResponse.class)
public class ReadFileRequest extends AbstractCommand {
	@InstructionField(description = "文件名", index = 0, maxLen = 32, serializer = StringCodec.class)
	private String path;
	@InstructionField(description = "偏移", index = 1, fixedLen = 4, maxLen = 4, serializer = IntCodec.class)
	private int pos;
	@InstructionField(description = "读取长度", index = 2, fixedLen = 4, maxLen = 4, serializer = IntCodec.class)
	private int readLen;

	public ReadFileRequest(String path, int pos, int readLen) {
		this.path = path;
		this.pos = pos;
		this.readLen = readLen;
	}
}
