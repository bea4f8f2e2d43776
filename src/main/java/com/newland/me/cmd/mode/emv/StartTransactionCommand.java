/*
 * Starts an EMV transaction step with the given parameters through the parent command, then sets
 * the working mode.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.me.emv.EmvTransParams;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的交易步骤指令
 */
public class StartTransactionCommand extends com.newland.me.cmd.emv.StartTransactionCommand {

	public StartTransactionCommand(EmvWorkingMode mode, EmvTransParams params) {
		super(params);
		setWorkingMode(mode);
	}
}
