/*
 * Asks the EMV module to read the chosen magnetic tracks and return them encrypted under a working
 * key. The request carries three one-byte fields in index order: the track selection, the key
 * index and the algorithm. The annotation names SwipeReadResponse as the reply. Its fields are
 * filled from the device's answer and read back through getters.
 */
package com.newland.me.cmd.swiper;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.ModuleTypesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.serializer.SwipResultTypeCodec;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * EMV 模块读加密的磁道数据
 */
@InstructionCommand(code = {-30, 0x0A}, responseType = SwipeReadCommand.SwipeReadResponse.class)
public class SwipeReadCommand extends AbstractCommand {
	@InstructionField(description = "读取的磁道", index = 0, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private SwiperReadModel[] readModels;
	@InstructionField(description = "密钥索引", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int keyIndex;
	@InstructionField(description = "加密算法", index = 2, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int algorithm;

	// Only the key's index and the algorithm's ordinal are kept, so reordering the MSDAlgorithm
	// constants changes the byte sent. A null key or algorithm throws NullPointerException here.
	public SwipeReadCommand(SwiperReadModel[] readModels, WorkingKey key, MSDAlgorithm algorithm) {
		this.readModels = readModels;
		this.keyIndex = key.getIndex();
		this.algorithm = algorithm.ordinal();
	}

	public static class SwipeReadResponse extends AbstractResponse {
		@InstructionField(description = "刷卡结果", index = 0, fixedLen = 1, maxLen = 1, serializer = SwipResultTypeCodec.class)
		private SwipResultType resultType;
		/**
		 * Each track is a string of at most 512 characters, far longer than the plain-read limits.
		 * The KSN that follows is raw bytes of at most 10.
		 */
		@InstructionField(description = "一磁道", index = 2, maxLen = 512, serializer = StringCodec.class)
		private String firstTrack;
		@InstructionField(description = "二磁道", index = 3, maxLen = 512, serializer = StringCodec.class)
		private String secondTrack;
		@InstructionField(description = "三磁道", index = 4, maxLen = 512, serializer = StringCodec.class)
		private String thirdTrack;
		@InstructionField(description = "KSN", index = 5, maxLen = 10, serializer = BytesCodec.class)
		private byte[] ksn;

		public SwipResultType getResultType() {
			return resultType;
		}

		public String getFirstTrack() {
			return firstTrack;
		}

		public String getSecondTrack() {
			return secondTrack;
		}

		public String getThirdTrack() {
			return thirdTrack;
		}

		public byte[] getKsn() {
			return ksn;
		}
	}
}
