/*
 * Asks the parent command for the previous transaction's data of the given type, then sets the EMV
 * working mode; the type argument comes before the mode.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的上一笔交易数据指令
 */
public class LastTradeInfoCommand extends com.newland.me.cmd.emv.LastTradeInfoCommand {

	public LastTradeInfoCommand(EmvDataType type, EmvWorkingMode mode) {
		super(type);
		setWorkingMode(mode);
	}
}
