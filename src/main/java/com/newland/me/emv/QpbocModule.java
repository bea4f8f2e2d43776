/*
 * Runs QPBOC transactions in a configurable working mode by building the mode-aware QpbocCommand
 * from the inherited emvWorkingMode and the context that initTransaction fills. Each overload
 * rebuilds the context, then blocks for the caller's timeout.
 */
package com.newland.me.emv;

import com.newland.me.cmd.mode.emv.QpbocCommand;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtypex.DeviceConnection;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class QpbocModule extends QpbocModuleBase implements QPBOCModule {

	public QpbocModule(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit) {
		// initTransaction must run first, because it replaces the shared context that the command
		// reads.
		initTransaction(0, 0x0b, amount,false);
		QpbocCommand.QpbocResponse r = runWithTimeout(new QpbocCommand(emvWorkingMode, context), timeout, unit);
		return r.getTransInfo();
	}

	@Override
	public EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit) {
		// Runs the command directly instead of delegating to the cvm overload; the result is the
		// same as calling that overload with cvm false.
		initTransaction(domain, transType, amount,false);
		QpbocCommand.QpbocResponse r = runWithTimeout(new QpbocCommand(emvWorkingMode, context), timeout, unit);
		return r.getTransInfo();
		
	}

	@Override
	public EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit,
			boolean cvm) {
		initTransaction(domain, transType, amount, cvm);
		QpbocCommand.QpbocResponse r = runWithTimeout(new QpbocCommand(emvWorkingMode, context), timeout, unit);
		return r.getTransInfo();
	}

}
