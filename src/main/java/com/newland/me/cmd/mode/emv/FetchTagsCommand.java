/*
 * Sends the parent's fetch-tags request for the given tags, then sets the EMV working mode.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的取标签数据指令
 */
public class FetchTagsCommand extends com.newland.me.cmd.emv.FetchTagsCommand {

	public FetchTagsCommand(EmvWorkingMode mode, byte[] tags) {
		super(tags);
		setWorkingMode(mode);
	}
}
