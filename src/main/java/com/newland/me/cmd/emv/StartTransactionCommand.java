/*
 * Instruction that runs one PBOC step of an EMV transaction. The constructor copies the step,
 * medium, currency, transaction type, both amounts and the UnionPay flag from EmvTransParams.
 * These go into seven fields after the working mode. The reply carries the execution result and
 * tags through TransResponse.
 */
package com.newland.me.cmd.emv;

import com.newland.me.emv.EmvTransParams;
import com.newland.me.module.serializer.BooleanCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 执行 EMV 交易的一个 PBOC 步骤
 */
@InstructionCommand(code = {-30, 0x04}, responseType = StartTransactionCommand.StartTransactionResponse.class)
public class StartTransactionCommand extends EmvCommand {
	// Step, medium, currency and transaction type each go as one byte.
	@InstructionField(description = "PBOC 步骤", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int pbocStep;
	@InstructionField(description = "介质", index = 2, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int mediaType;
	@InstructionField(description = "货币类型", index = 3, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int moneyType;
	@InstructionField(description = "交易类型", index = 4, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int transType;
	// Amounts are decimal strings in minor units of up to 12 characters, for example "1000" for
	// 10.00.
	@InstructionField(description = "金额（分）", index = 5, maxLen = 12, serializer = StringCodec.class)
	private String amount;
	@InstructionField(description = "其它金额（分）", index = 6, maxLen = 12, serializer = StringCodec.class)
	private String otherAmount;
	@InstructionField(description = "银联", index = 7, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean unionpay;

	// Every field is a primitive or a String, so later changes to params do not alter this
	// command.
	public StartTransactionCommand(EmvTransParams params) {
		this.pbocStep = params.getPbocStep();
		this.mediaType = params.getMediaType();
		this.moneyType = params.getMoneyType();
		this.transType = params.getEmvTransType();
		this.amount = params.getAmount();
		this.otherAmount = params.getOtherAmount();
		this.unionpay = params.isUnionpay();
	}

	public static class StartTransactionResponse extends TransResponse {
	}
}
