/*
 * Sends caller-supplied track 2 and track 3 strings with a key index and an algorithm. The device
 * answers with the card number and the tracks encrypted under that working key. The field limits
 * are 40 characters for track 2, 107 for track 3 and 19 for the card number. The reply,
 * K21SwipeResponse, carries the result, card number, encrypted track and KSN in index order.
 */
package com.newland.me.command.swiper;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.serializer.SwipResultTypeCodec;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 由给出的二、三磁道取卡号，并以工作密钥加密磁道
 */
@InstructionCommand(code = {-46, 0x03}, responseType = K21SwipeRequest.K21SwipeResponse.class)
public class K21SwipeRequest extends AbstractCommand {
	@InstructionField(description = "二磁道", index = 0, maxLen = 40, serializer = StringCodec.class)
	private String track2;
	@InstructionField(description = "三磁道", index = 1, maxLen = 107, serializer = StringCodec.class)
	private String track3;
	@InstructionField(description = "密钥索引", index = 2, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int keyIndex;
	@InstructionField(description = "加密算法", index = 3, fixedLen = 1, maxLen = 1, serializer = IntFieldCodec.class)
	private int algorithm;

	// The key is reduced to its index and the algorithm to its ordinal, so reordering MSDAlgorithm
	// changes the byte sent. A null for either throws NullPointerException.
	public K21SwipeRequest(String track2, String track3, WorkingKey key, MSDAlgorithm algorithm) {
		this.track2 = track2;
		this.track3 = track3;
		this.keyIndex = key.getIndex();
		this.algorithm = algorithm.ordinal();
	}

	@InstructionResponse
	public static class K21SwipeResponse extends AbstractResponse {
		@InstructionField(description = "结果", index = 0, fixedLen = 1, maxLen = 1, serializer = SwipResultTypeCodec.class)
		private SwipResultType resultType;
		@InstructionField(description = "卡号", index = 1, maxLen = 19, serializer = StringCodec.class)
		private String cardNo;
		/**
		 * A single string holds the encrypted track data, allowed up to 512 characters, which is
		 * longer than either plain track limit.
		 */
		@InstructionField(description = "加密磁道数据", index = 2, maxLen = 512, serializer = StringCodec.class)
		private String track;
		@InstructionField(description = "KSN", index = 3, maxLen = 10, serializer = BytesCodec.class)
		private byte[] ksn;

		public SwipResultType getResultType() {
			return resultType;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getTrack() {
			return track;
		}

		public byte[] getKsn() {
			return ksn;
		}
	}
}
