/*
 * Builds a parcelable MAC-calculation request: the caller sets mode, key id, algorithm type, an
 * optional random value and data, which setData can pad to 8-byte blocks. getCmd packs these
 * fields into a command and also folds the SM4 flag into the top bit of mode. It stores the merged
 * byte back, so a parcel written after getCmd carries that byte. writeToParcel and the Parcel
 * constructor share one field order, with useSm4 last.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

public class GetMacCmd implements Parcelable {
	private byte mode = 0;
	private byte wKeyID = 0;
	private byte type;
	private byte[] random;
	private byte[] data;
	/* 0: 使用sm4; 1: 不使用, 写入模式字节的最高位 */
	private byte useSm4 = 1;

	public static byte DATA_FORMAT_00 = 0,
			DATA_FORMAT_80 = 1,
			DATA_FORMAT_NOTENOUGH_00 = 2;

	public static byte MODE_DEFAULT = 0, MODE_DEFINE = 1, MODE_DEFINE_SR = 65;
	public static byte
			TYPE_X919 = 2,

			TYPE_CUP_ECB = 3,

			TYPE_X919_MP = 4,

			TYPE_BOC_EXTENED = 5,

			TYPE_X919_00 = 6,

			/*
			 * 异或/3DES
			 */
			TYPE_XOR_3DES = 7;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setwKeyID(byte wKeyID) {
		this.wKeyID = wKeyID;
	}

	/**
	 * 手动指定使用sm4
	 */
	public void setUseSm4(boolean isUse) {
		// setUseSm4(true) therefore leaves bit 7 clear in getCmd, while setUseSm4(false) or the
		// default sets it.
		this.useSm4 = (byte) (isUse ? 0 : 1);
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 支持多种数据填充模式
	 *
	 * @param data   原始数据
	 * @param format {@link #DATA_FORMAT_00}, {@link #DATA_FORMAT_80},
	 *               {@link #DATA_FORMAT_NOTENOUGH_00}
	 */
	public void setData(byte[] data, byte format) throws Exception {
		// Each known format copies data and pads it with 0x00 up to a multiple of 8. With
		// DATA_FORMAT_80, 5 bytes plus the 0x80 marker make 6, then 2 zeros give 8. With
		// DATA_FORMAT_00, 8 bytes plus the 0x00 marker make 9, then padding gives 16.
		// DATA_FORMAT_NOTENOUGH_00 adds no marker, so 8 bytes stay 8. Any other format copies data
		// unchanged.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (format == DATA_FORMAT_00) {
			os.write(data);
			os.write(0x00);
			byte[] tmp = os.toByteArray();
			if (tmp.length % 8 != 0) {
				// tmp is taken before padding starts, so the loop bound stays fixed while zeros
				// are written.
				for (int i = 0; i < 8 - tmp.length % 8; i++)
					os.write(0x00);
			}
		} else if (format == DATA_FORMAT_80) {
			os.write(data);
			os.write(0x80);
			byte[] tmp = os.toByteArray();
			if (tmp.length % 8 != 0) {
				for (int i = 0; i < 8 - tmp.length % 8; i++)
					os.write(0x00);
			}
		} else if (format == DATA_FORMAT_NOTENOUGH_00) {
			os.write(data);
			byte[] tmp = os.toByteArray();
			if (tmp.length % 8 != 0) {
				for (int i = 0; i < 8 - tmp.length % 8; i++)
					os.write(0x00);
			}
		} else {
			os.write(data);
		}
		this.data = os.toByteArray();
	}

	public byte[] getCmd() {
		ByteArrayOutputStream CmdOutputStream = new ByteArrayOutputStream();

		// The result is written back into mode. For example, MODE_DEFINE with the default useSm4
		// of 1 gives 0x01|0x80 = 0x81.
		mode = (byte) (mode | (useSm4 << 7));
		CmdOutputStream.write(mode);

		CmdOutputStream.write(wKeyID);

		CmdOutputStream.write(type);

		// random is sent only when the low bit of mode is 1: 0x81 passes, while MODE_DEFAULT
		// becomes 0x80 and skips random. MODE_DEFINE_SR (65) also has its low bit set.
		if ((mode & 1) == MODE_DEFINE || mode == MODE_DEFINE_SR) {
			if (null != random) {
				CmdOutputStream.write(random, 0, random.length);
			}
		}

		if (null != data) {
			CmdOutputStream.write(data, 0, data.length);
		}

		return CmdOutputStream.toByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mode);
		dest.writeByte(wKeyID);
		dest.writeByte(type);

		ParcelableUtil.writeByteArray(dest, random);

		ParcelableUtil.writeByteArray(dest, data);

		// Written last so that the Parcel constructor, which reads useSm4 last, stays aligned.
		dest.writeByte(useSm4);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public GetMacCmd createFromParcel(Parcel source) {
			return new GetMacCmd(source);
		}

		@Override
		public GetMacCmd[] newArray(int size) {
			return new GetMacCmd[size];
		}
	};

	GetMacCmd(Parcel source) {
		mode = source.readByte();
		wKeyID = source.readByte();
		type = source.readByte();

		random = ParcelableUtil.readByteArray(source);

		data = ParcelableUtil.readByteArray(source);

		useSm4 = source.readByte();
	}

	public GetMacCmd() {
	}
}
