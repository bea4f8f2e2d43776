/*
 * Asks how many records exist under the given name. It sends only the name, as a string of at most
 * 12 characters, and decodes the count into a RecordCountResponse.
 */
package com.newland.me.command.storage;

import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.storage.RecordCountResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 取记录条数
 */
@InstructionCommand(code = {-63, 0x02}, responseType = RecordCountResponse.class)
public class RecordCountRequest extends AbstractCommand {
	@InstructionField(description = "记录名", index = 0, maxLen = 12, serializer = StringCodec.class)
	private String recordName;

	public RecordCountRequest(String recordName) {
		this.recordName = recordName;
	}
}
