/*
 * Reads the chosen magnetic tracks and has the device encrypt both the tracks and the caller's
 * data under a working key. The request sends the track selection, key index, up to 256 bytes of
 * source data and the algorithm, in that index order. Its reply extends the plain-read response,
 * so fields 0 to 7 come from ReadPlainRequest.SwipeReadResponse. This class adds the encrypted
 * tracks, KSN and encrypted data at indexes 8 to 10.
 */
package com.newland.me.command.swiper;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.ModuleTypesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;

/**
 * 读磁道数据，以工作密钥加密磁道和调用者给出的数据
 */
@InstructionCommand(code = {-46, 0x02}, responseType = EncryptReadRequest.EncryptReadResponse.class)
public class EncryptReadRequest extends AbstractCommand {
	@InstructionField(description = "读取的磁道", index = 0, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private SwiperReadModel[] readModels;
	@InstructionField(description = "密钥索引", index = 1, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int keyIndex;
	@InstructionField(description = "待加密数据", index = 2, maxLen = 256, serializer = BytesCodec.class)
	private byte[] sourceData;
	@InstructionField(description = "加密算法", index = 3, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int algorithm;

	// Only the key index and the algorithm ordinal are kept; sourceData is stored as given.
	public EncryptReadRequest(SwiperReadModel[] readModels, WorkingKey key, byte[] sourceData, MSDAlgorithm algorithm) {
		this.readModels = readModels;
		this.keyIndex = key.getIndex();
		this.sourceData = sourceData;
		this.algorithm = algorithm.ordinal();
	}

	public static class EncryptReadResponse extends ReadPlainRequest.SwipeReadResponse {
		/**
		 * Numbering resumes at 8, after the eight fields inherited from the parent response.
		 */
		@InstructionField(description = "加密磁道数据", index = 8, maxLen = 512, serializer = StringCodec.class)
		private String encryptedTrackData;
		@InstructionField(description = "KSN", index = 9, maxLen = 10, serializer = BytesCodec.class)
		private byte[] ksn;
		@InstructionField(description = "加密数据", index = 10, maxLen = 256, serializer = BytesCodec.class)
		private byte[] encryptedData;

		public String getEncryptedTrackData() {
			return encryptedTrackData;
		}

		public byte[] getKsn() {
			return ksn;
		}

		public byte[] getEncryptedData() {
			return encryptedData;
		}
	}
}
