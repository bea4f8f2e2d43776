/*
 * Opens the card reader and waits for a card. The request sends six fields in index order: account
 * mask, reader modules, contactless card types, the EMV-first flag, the manual-input flag and the
 * timeout. The reply, OpenCardReaderResponse, decodes the set of reader modules that detected a
 * card. It can also wrap that set as an OpenCardReaderResult. K21OpenCardReaderCommand reuses this
 * reply class through a subclass, so changes here reach it too.
 */
package com.newland.me.command.cardreader;

import com.newland.me.module.serializer.BooleanCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.ModuleTypesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.OpenCardReaderResult;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 打开读卡器，等待刷卡、插卡或挥卡；设备在超时秒数内无卡时返回错误
 */
@InstructionCommand(code = {-47, 0x01}, responseType = OpenCardReaderCommand.OpenCardReaderResponse.class)
public class OpenCardReaderCommand extends CancelableCommand {
	@InstructionField(description = "账号掩码", index = 0, maxLen = 32, serializer = StringCodec.class)
	private String accountMask;
	// ModuleTypesCodec packs the whole array of reader modules into one byte, so several readers
	// can be enabled at once.
	@InstructionField(description = "读卡模块", index = 1, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private ModuleType[] readers;
	@InstructionField(description = "非接卡类型", index = 2, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private RFCardType[] rfcardTypes;
	@InstructionField(description = "优先 EMV", index = 3, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean openEmvFirst;
	@InstructionField(description = "允许手输", index = 4, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean manualInput;
	// The field is one byte long, so a timeout larger than one byte can hold does not fit it.
	@InstructionField(description = "超时秒数", index = 5, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int timeout;

	public OpenCardReaderCommand(String accountMask, ModuleType[] readers, RFCardType[] rfcardTypes,
			boolean openEmvFirst, boolean manualInput, int timeout) {
		this.accountMask = accountMask;
		this.readers = readers;
		this.rfcardTypes = rfcardTypes;
		this.openEmvFirst = openEmvFirst;
		this.manualInput = manualInput;
		this.timeout = timeout;
	}

	@InstructionResponse
	public static class OpenCardReaderResponse extends AbstractResponse {
		@InstructionField(description = "检测到卡的读卡模块", index = 0, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
		private ModuleType[] readerTypes;

		public ModuleType[] getReaderTypes() {
			return readerTypes;
		}

		/**
		 * Builds a new result object on each call from the decoded reader types. If decoding left
		 * readerTypes null, that null is passed on.
		 */
		public OpenCardReaderResult getResult() {
			return new OpenCardReaderResult(readerTypes);
		}
	}
}
