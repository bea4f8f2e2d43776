/*
 * Builds the EMV instruction that manages the device's application parameters. Each static factory
 * fixes an operation code and fills the AID or the data field. The framework serializes these
 * after the inherited working-mode field. AidResponse unpacks whatever entries come back.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

import java.util.List;

/**
 * 应用参数（AID）的清除、删除、增加和读取
 */
@InstructionCommand(code = {-30, 0x02}, responseType = AidCommand.AidResponse.class)
public class AidCommand extends EmvCommand {
	// Operation codes are sent as one byte in field 1. They are protected so the working-mode
	// subclass can reuse them.
	protected static final int CLEAR = 1, DELETE = 2, ADD = 3, ADD_SOURCE = 4, FETCH = 5, FETCH_ALL = 6;
	@InstructionField(description = "操作", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int operation;
	@InstructionField(description = "AID", index = 2, maxLen = 16, serializer = BytesCodec.class)
	private byte[] aid;
	@InstructionField(description = "应用参数", index = 3, maxLen = 2048, serializer = BytesCodec.class)
	private byte[] data;

	protected AidCommand(int operation, byte[] aid, byte[] data) {
		this.operation = operation;
		this.aid = aid;
		this.data = data;
	}

	public static AidCommand clearAll() {
		return new AidCommand(CLEAR, null, null);
	}

	public static AidCommand add(AIDConfig config) {
		// The config is TLV-packed by the shared packager, and a null config leaves data null.
		return new AidCommand(ADD, null, pack(config));
	}

	/** source 为应用参数的 TLV 数据，含 AID（9F06） */
	public static AidCommand addWithDataSource(byte[] source) {
		// No AID is passed because the TLV source carries it.
		return new AidCommand(ADD_SOURCE, null, source);
	}

	public static AidCommand delete(byte[] aid) {
		return new AidCommand(DELETE, aid, null);
	}

	public static AidCommand fetchSpecified(byte[] aid) {
		return new AidCommand(FETCH, aid, null);
	}

	public static AidCommand fetchAll() {
		return new AidCommand(FETCH_ALL, null, null);
	}

	public static class AidResponse extends ListResponse {

		public AIDConfig getAid() {
			List<AIDConfig> aids = getAids();
			// First entry for a single fetch, or null when the device returned none.
			return aids.isEmpty() ? null : aids.get(0);
		}

		public List<AIDConfig> getAids() {
			return list(AIDConfig.class);
		}
	}
}
