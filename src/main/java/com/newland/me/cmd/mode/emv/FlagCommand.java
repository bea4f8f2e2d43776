/*
 * Wraps the parent end-transaction command, passing the flag through and then setting the EMV
 * working mode.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的结束交易指令
 */
public class FlagCommand extends com.newland.me.cmd.emv.FlagCommand {

	public FlagCommand(EmvWorkingMode mode, boolean flag) {
		super(flag);
		setWorkingMode(mode);
	}
}
