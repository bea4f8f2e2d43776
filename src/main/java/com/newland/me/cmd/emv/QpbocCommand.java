/*
 * Instruction that runs one qPBOC transaction from a TransContext. The constructor copies the
 * domain, transaction type, CVM config, amount and required tags into serialized fields. The
 * reply's execution result and returned tags come out as a new EmvTransInfo.
 */
package com.newland.me.cmd.emv;

import com.newland.me.emv.TransContext;
import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 执行一笔 qPBOC 交易
 */
@InstructionCommand(code = {-30, 0x09}, responseType = QpbocCommand.QpbocResponse.class)
public class QpbocCommand extends EmvCommand {
	@InstructionField(description = "交易域", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int domain;
	@InstructionField(description = "交易类型", index = 2, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int transType;
	@InstructionField(description = "CVM 配置", index = 3, maxLen = 4, serializer = BytesCodec.class)
	private byte[] cvmConfig;
	// Minor units as a string of up to 12 characters, for example "1250" for 12.50.
	@InstructionField(description = "金额（分）", index = 4, maxLen = 12, serializer = StringCodec.class)
	private String amount;
	// Tags the device should put in its reply, up to 1024 bytes.
	@InstructionField(description = "要带回的标签", index = 5, maxLen = 1024, serializer = BytesCodec.class)
	private byte[] requiredTags;

	public QpbocCommand(TransContext context) {
		this.domain = context.getDomain();
		this.transType = context.getTransType();
		this.cvmConfig = context.getCvmConfig();
		this.amount = context.getAmount();
		this.requiredTags = context.getRequiredTags();
	}

	public static class QpbocResponse extends TransResponse {

		public EmvTransInfo getTransInfo() {
			// Builds a fresh EmvTransInfo on each call, so results never land in an earlier
			// object.
			return fillTransInfo(new EmvTransInfo());
		}
	}
}
