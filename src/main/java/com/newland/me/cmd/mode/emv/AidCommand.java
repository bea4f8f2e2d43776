/*
 * Variant of the AID instruction whose factories take an EmvWorkingMode, so parameters can be
 * managed for a chosen mode. Operation codes, fields and the response come from the parent. The
 * parent's mode-less factories can still be called through this class and give GENERAL.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的应用参数（AID）指令
 */
public class AidCommand extends com.newland.me.cmd.emv.AidCommand {

	private AidCommand(EmvWorkingMode mode, int operation, byte[] aid, byte[] data) {
		super(operation, aid, data);
		// Called after super, so it replaces the GENERAL default from the field initializer; the
		// mode is sent as its ordinal.
		setWorkingMode(mode);
	}

	public static AidCommand clearAll(EmvWorkingMode mode) {
		return new AidCommand(mode, CLEAR, null, null);
	}

	public static AidCommand add(EmvWorkingMode mode, AIDConfig config) {
		return new AidCommand(mode, ADD, null, pack(config));
	}

	public static AidCommand addWithDataSource(EmvWorkingMode mode, byte[] source) {
		return new AidCommand(mode, ADD_SOURCE, null, source);
	}

	public static AidCommand delete(EmvWorkingMode mode, byte[] aid) {
		return new AidCommand(mode, DELETE, aid, null);
	}

	public static AidCommand fetchSpecified(EmvWorkingMode mode, byte[] aid) {
		return new AidCommand(mode, FETCH, aid, null);
	}

	public static AidCommand fetchAll(EmvWorkingMode mode) {
		return new AidCommand(mode, FETCH_ALL, null, null);
	}
}
