/*
 * Builds CA public key commands for the EMV module with a working mode attached. Each static
 * factory picks one operation constant inherited from the parent and fills only the arguments that
 * operation uses, passing zero or null for the rest. The private constructor hands them to the
 * parent and then sets the mode. Callers must go through the factories, which keep each
 * operation's rid, index and data combination consistent.
 */
package com.newland.me.cmd.mode.emv;

import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvWorkingMode;

/**
 * 带工作模式的认证中心公钥指令
 */
public class CaPublicKeyCommand extends com.newland.me.cmd.emv.CaPublicKeyCommand {

	private CaPublicKeyCommand(EmvWorkingMode mode, int operation, byte[] rid, int index, byte[] data) {
		super(operation, rid, index, data);
		setWorkingMode(mode);
	}

	public static CaPublicKeyCommand clearByRid(EmvWorkingMode mode, byte[] rid) {
		return new CaPublicKeyCommand(mode, CLEAR, rid, 0, null);
	}

	public static CaPublicKeyCommand delete(EmvWorkingMode mode, byte[] rid, int index) {
		return new CaPublicKeyCommand(mode, DELETE, rid, index, null);
	}

	public static CaPublicKeyCommand add(EmvWorkingMode mode, byte[] rid, CAPublicKey ca) {
		return new CaPublicKeyCommand(mode, ADD, rid, 0, pack(ca));
	}

	public static CaPublicKeyCommand addWithDataSource(EmvWorkingMode mode, byte[] source) {
		return new CaPublicKeyCommand(mode, ADD_SOURCE, null, 0, source);
	}

	public static CaPublicKeyCommand fetchSpecified(EmvWorkingMode mode, byte[] rid, int index) {
		return new CaPublicKeyCommand(mode, FETCH, rid, index, null);
	}

	public static CaPublicKeyCommand fetchAll(EmvWorkingMode mode) {
		return new CaPublicKeyCommand(mode, FETCH_ALL, null, 0, null);
	}
}
