/*
 * Instruction that reads chosen tags from the current transaction; its reply uses TagsResponse's
 * TLV helpers.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 取当前交易中这些标签（每个四字节）的数据
 */
@InstructionCommand(code = {-30, 0x08}, responseType = FetchTagsCommand.FetchTagsResponse.class)
public class FetchTagsCommand extends EmvCommand {
	// 1024 bytes allows at most 256 four-byte tags.
	@InstructionField(description = "标签", index = 1, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] tags;

	public FetchTagsCommand(byte[] tags) {
		this.tags = tags;
	}

	public static class FetchTagsResponse extends TagsResponse {
	}
}
