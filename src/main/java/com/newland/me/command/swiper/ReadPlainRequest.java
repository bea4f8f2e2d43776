/*
 * Reads the selected magnetic tracks in clear, with a request that carries only the track
 * selection byte. SwipeReadResponse decodes, in index order 0 to 7, the swipe result, three
 * tracks, card number, expiry, service code and holder name. EncryptReadRequest's response extends
 * this class and continues at index 8, so changing these indexes shifts its fields as well.
 */
package com.newland.me.command.swiper;

import com.newland.me.module.serializer.ModuleTypesCodec;
import com.newland.me.module.serializer.StringCodec;
import com.newland.me.module.serializer.SwipResultTypeCodec;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 读明文磁道数据
 */
@InstructionCommand(code = {-46, 0x01}, responseType = ReadPlainRequest.SwipeReadResponse.class)
public class ReadPlainRequest extends AbstractCommand {
	// Several tracks can be selected at once; ModuleTypesCodec packs the array into one byte.
	@InstructionField(description = "读取的磁道", index = 0, fixedLen = 1, maxLen = 1, serializer = ModuleTypesCodec.class)
	private SwiperReadModel[] readModels;

	public ReadPlainRequest(SwiperReadModel[] readModels) {
		this.readModels = readModels;
	}

	@InstructionResponse
	public static class SwipeReadResponse extends AbstractResponse {
		@InstructionField(description = "刷卡结果", index = 0, fixedLen = 1, maxLen = 1, serializer = SwipResultTypeCodec.class)
		private SwipResultType resultType;
		@InstructionField(description = "一磁道", index = 1, maxLen = 79, serializer = StringCodec.class)
		private String track1;
		@InstructionField(description = "二磁道", index = 2, maxLen = 40, serializer = StringCodec.class)
		private String track2;
		@InstructionField(description = "三磁道", index = 3, maxLen = 107, serializer = StringCodec.class)
		private String track3;
		@InstructionField(description = "卡号", index = 4, maxLen = 19, serializer = StringCodec.class)
		private String cardNo;
		/**
		 * The lengths 4 and 3 match the sizes of the expiry (YYMM) and service code fields in
		 * magnetic track data.
		 */
		@InstructionField(description = "有效期", index = 5, maxLen = 4, serializer = StringCodec.class)
		private String expireDate;
		@InstructionField(description = "服务代码", index = 6, maxLen = 3, serializer = StringCodec.class)
		private String serviceCode;
		/**
		 * Up to 26 characters, the holder name size on track 1.
		 */
		@InstructionField(description = "持卡人姓名", index = 7, maxLen = 26, serializer = StringCodec.class)
		private String cardholderName;

		public SwipResultType getResultType() {
			return resultType;
		}

		public String getTrack1() {
			return track1;
		}

		public String getTrack2() {
			return track2;
		}

		public String getTrack3() {
			return track3;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getExpireDate() {
			return expireDate;
		}

		public String getServiceCode() {
			return serviceCode;
		}

		public String getCardholderName() {
			return cardholderName;
		}
	}
}
