/*
 * Builds the EMV instruction that manages CA public keys, which are addressed by RID and key
 * index. Each factory sets the operation, the RID, the index and the packed key data.
 * CaPublicKeyResponse unpacks the keys that come back.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

import java.util.List;

/**
 * 认证中心公钥的清除、删除、增加和读取
 */
@InstructionCommand(code = {-30, 0x01}, responseType = CaPublicKeyCommand.CaPublicKeyResponse.class)
public class CaPublicKeyCommand extends EmvCommand {
	// Same one-byte operation values as AidCommand.
	protected static final int CLEAR = 1, DELETE = 2, ADD = 3, ADD_SOURCE = 4, FETCH = 5, FETCH_ALL = 6;
	@InstructionField(description = "操作", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int operation;
	@InstructionField(description = "RID", index = 2, maxLen = 16, serializer = BytesCodec.class)
	private byte[] rid;
	// The key's index within the RID, sent as one byte.
	@InstructionField(description = "公钥索引", index = 3, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int index;
	@InstructionField(description = "公钥数据", index = 4, maxLen = 2048, serializer = BytesCodec.class)
	private byte[] data;

	protected CaPublicKeyCommand(int operation, byte[] rid, int index, byte[] data) {
		this.operation = operation;
		this.rid = rid;
		this.index = index;
		this.data = data;
	}

	/** rid 为 null 时清除全部 */
	public static CaPublicKeyCommand clearByRid(byte[] rid) {
		// The index is fixed at 0, so the RID alone selects what is cleared.
		return new CaPublicKeyCommand(CLEAR, rid, 0, null);
	}

	public static CaPublicKeyCommand delete(byte[] rid, int index) {
		return new CaPublicKeyCommand(DELETE, rid, index, null);
	}

	public static CaPublicKeyCommand add(byte[] rid, CAPublicKey ca) {
		// The index stays 0 for an add; only the RID and the packed key are supplied.
		return new CaPublicKeyCommand(ADD, rid, 0, pack(ca));
	}

	/** source 为公钥的 TLV 数据，含 RID（9F06） */
	public static CaPublicKeyCommand addWithDataSource(byte[] source) {
		// RID and index are left empty because the TLV source supplies them.
		return new CaPublicKeyCommand(ADD_SOURCE, null, 0, source);
	}

	public static CaPublicKeyCommand fetchSpecified(byte[] rid, int index) {
		return new CaPublicKeyCommand(FETCH, rid, index, null);
	}

	public static CaPublicKeyCommand fetchAll() {
		return new CaPublicKeyCommand(FETCH_ALL, null, 0, null);
	}

	public static class CaPublicKeyResponse extends ListResponse {

		public CAPublicKey getCAPublicKey() {
			List<CAPublicKey> keys = getCAPublicKeys();
			// First key, or null when the list is empty.
			return keys.isEmpty() ? null : keys.get(0);
		}

		public List<CAPublicKey> getCAPublicKeys() {
			return list(CAPublicKey.class);
		}
	}
}
