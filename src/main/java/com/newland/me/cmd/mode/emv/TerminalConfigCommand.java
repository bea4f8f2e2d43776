/*
 * Sends the given terminal configuration through the parent command, then sets the EMV working
 * mode, with no fields or behaviour of its own.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的终端参数指令
 */
public class TerminalConfigCommand extends com.newland.me.cmd.emv.TerminalConfigCommand {

	public TerminalConfigCommand(EmvWorkingMode mode, TerminalConfig config) {
		super(config);
		setWorkingMode(mode);
	}
}
