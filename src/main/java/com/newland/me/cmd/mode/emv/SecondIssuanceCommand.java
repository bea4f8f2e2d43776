/*
 * Passes the online response request to the parent command unchanged and then sets the EMV working
 * mode, adding nothing else.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的联机应答指令
 */
public class SecondIssuanceCommand extends com.newland.me.cmd.emv.SecondIssuanceCommand {

	public SecondIssuanceCommand(EmvWorkingMode mode, SecondIssuanceRequest request) {
		super(request);
		setWorkingMode(mode);
	}
}
