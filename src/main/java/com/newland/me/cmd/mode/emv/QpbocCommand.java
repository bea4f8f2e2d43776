/*
 * Runs the parent qPBOC transaction command on the given context and sets the EMV working mode
 * after the parent constructor.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.me.emv.TransContext;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的qPBOC 交易指令
 */
public class QpbocCommand extends com.newland.me.cmd.emv.QpbocCommand {

	public QpbocCommand(EmvWorkingMode mode, TransContext context) {
		super(context);
		setWorkingMode(mode);
	}
}
