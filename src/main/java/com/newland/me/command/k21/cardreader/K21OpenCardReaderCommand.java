/*
 * Opens the card reader on a K21 device. The request has six fields in index order: account mask,
 * reader modules, the EMV-first flag, the manual-input flag, the tracks to check and a one-byte
 * timeout. The annotation names two reply types. CardReaderEventResponse carries events reported
 * while reading, and OpenCardReaderResponse carries the final result. That result inherits the
 * detected reader modules and getResult from the plain card reader command. The two constructors
 * differ in which of manual input and the tracks they set.
 */
package com.newland.me.command.k21.cardreader;

import com.newland.me.command.cardreader.OpenCardReaderCommand;
import com.newland.me.module.serializer.BooleanCodec;
import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.ModuleTypesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * K21 打开读卡器。读卡过程中设备可上报事件（CardReaderEventResponse），最后返回读卡结果；给出读磁道方式时，
 * 刷卡后设备检查这些磁道
 */
@InstructionCommand(code = {-47, 0x03}, responseType = K21OpenCardReaderCommand.OpenCardReaderResponse.class,
		eventType = K21OpenCardReaderCommand.CardReaderEventResponse.class)
public class K21OpenCardReaderCommand extends CancelableCommand {
	@InstructionField(description = "账号掩码", index = 0, maxLen = 32, serializer = StringCodec.class)
	private String accountMask;
	@InstructionField(description = "读卡模块", index = 1, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private ModuleType[] readers;
	@InstructionField(description = "优先 EMV", index = 2, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean openEmvFirst;
	@InstructionField(description = "允许手输", index = 3, fixedLen = 1, maxLen = 1, serializer = BooleanCodec.class)
	private boolean manualInput;
	@InstructionField(description = "检查的磁道", index = 4, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private SwiperReadModel[] readModels;
	@InstructionField(description = "超时秒数", index = 5, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int timeout;

	// Leaves readModels null, so no tracks are named for checking.
	public K21OpenCardReaderCommand(String accountMask, ModuleType[] readers, boolean openEmvFirst,
			boolean manualInput, int timeout) {
		this.accountMask = accountMask;
		this.readers = readers;
		this.openEmvFirst = openEmvFirst;
		this.manualInput = manualInput;
		this.timeout = timeout;
	}

	// Leaves manualInput at its default of false, so manual entry is off whenever tracks are
	// given.
	public K21OpenCardReaderCommand(String accountMask, ModuleType[] readers, boolean openEmvFirst,
			SwiperReadModel[] readModels, int timeout) {
		this.accountMask = accountMask;
		this.readers = readers;
		this.openEmvFirst = openEmvFirst;
		this.readModels = readModels;
		this.timeout = timeout;
	}

	// Adds nothing; it inherits readerTypes, getReaderTypes and getResult from the plain card
	// reader response.
	public static class OpenCardReaderResponse extends OpenCardReaderCommand.OpenCardReaderResponse {
	}

	@InstructionResponse
	public static class CardReaderEventResponse extends AbstractResponse {
		/**
		 * Event data is kept as raw bytes of up to 256, left for the caller to interpret.
		 */
		@InstructionField(description = "事件数据", index = 0, maxLen = 256, serializer = BytesCodec.class)
		private byte[] eventData;

		public byte[] getEventData() {
			return eventData;
		}
	}
}
