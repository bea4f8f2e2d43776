/*
 * Base of every EMV instruction here. It puts a one-byte working-mode field at index 0, which is
 * GENERAL unless a subclass sets another. It shares one packager for TLV packing and unpacking. It
 * also supplies three response shapes: raw TLV, an execution result plus TLV, and a counted list.
 */
package com.newland.me.cmd.emv;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * EMV 指令的公共部分：第一个字段为 EMV 工作模式（序号），EMV 数据以 TLV 收发
 */
public abstract class EmvCommand extends AbstractCommand {
	/**
	 * Static, so every command and response uses the same packager.
	 */
	static final EmvPackager PACKAGER = ISOUtils.newEmvPackager();

	/**
	 * Sent as the enum ordinal, so reordering EmvWorkingMode changes the byte sent.
	 */
	@InstructionField(description = "工作模式", index = 0, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int workingMode = EmvWorkingMode.GENERAL.ordinal();

	protected void setWorkingMode(EmvWorkingMode mode) {
		this.workingMode = mode.ordinal();
	}

	protected static byte[] pack(AbstractEmvPackage obj) {
		// A null object gives null data instead of throwing.
		return obj == null ? null : PACKAGER.pack(obj);
	}

	/** 带回 TLV 数据的响应 */
	public static class TagsResponse extends AbstractResponse {
		@InstructionField(description = "TLV 数据", index = 1, maxLen = 65535, serializer = BytesCodec.class)
		private byte[] data;

		public EmvTransInfo fillTransInfo(EmvTransInfo info) {
			// Without TLV data the caller's info comes back untouched. Otherwise the packager
			// unpacks the tags as EmvTransInfo, with info passed along.
			return data == null ? info : (EmvTransInfo) PACKAGER.unpack(data, EmvTransInfo.class, info);
		}

		public EmvCardInfo getCardInfo() {
			// Missing data becomes an empty array before unpacking.
			return (EmvCardInfo) PACKAGER.unpack(data == null ? new byte[0] : data, EmvCardInfo.class, null);
		}
	}

	/** 交易步骤的响应：执行结果和 TLV 数据 */
	public static class TransResponse extends TagsResponse {
		@InstructionField(description = "执行结果", index = 0, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
		private int executeRslt;

		@Override
		public EmvTransInfo fillTransInfo(EmvTransInfo info) {
			// info must be non-null here, unlike in the base method, because the result is set
			// before the tags are unpacked.
			info.setExecuteRslt(executeRslt);
			return super.fillTransInfo(info);
		}
	}

	/** 参数列表的响应：条数和各条（每条前两字节长度） */
	public static class ListResponse extends AbstractResponse {
		@InstructionField(description = "条数", index = 0, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
		private int count;
		@InstructionField(description = "各条数据", index = 1, maxLen = 65535, serializer = BytesCodec.class)
		private byte[] data;

		<T> java.util.List<T> list(Class<T> clazz) {
			// count tells the packager how many entries to read, and null data becomes an empty
			// array.
			return PACKAGER.unpackList(data == null ? new byte[0] : data, clazz, count);
		}
	}
}
