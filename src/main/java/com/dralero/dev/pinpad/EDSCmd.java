/*
 * Builds a parcelable symmetric encrypt/decrypt request: four flag bytes are packed into one mode
 * byte, followed by optional payload and MAC bytes. The same fields travel through a Parcel in a
 * fixed order, which the Parcel constructor mirrors.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

public class EDSCmd implements Parcelable {
	/**
	 * The 3DES and MAC flags start at 0, so their mode bits stay clear unless the setters change
	 * them.
	 */
	private byte enryptMode, enryptOrDecrypt, enrypt3DES = 0, enryptMAC = 0;
	private byte[] packData, mac;

	public static byte MODE_ENCRYPT_COMMUNICATION = 0, MODE_ENCRYPT_STORAGE = 1;
	public static byte MODE_ENCRYPT = 0, MODE_DECRYPT = 1;
	public static byte MODE_3DES = 1;
	public static byte MODE_MAC = 1;

	public void setEnryptMode(byte enryptMode) {
		this.enryptMode = enryptMode;
	}

	/*
	 * 加密还是解密
	 */
	public void setEnryptOrDecrypt(byte enryptOrDecrypt) {
		this.enryptOrDecrypt = enryptOrDecrypt;
	}

	/*
	 * 是否3DES加密，默认不加密
	 */
	public void setEnrypt3DES(byte enrypt3DES) {
		this.enrypt3DES = enrypt3DES;
	}

	/*
	 * 是否MAC加密，默认不加密
	 */
	public void setEnryptMAC(byte enryptMAC) {
		this.enryptMAC = enryptMAC;
	}

	/*
	 * 加密/解密数据
	 */
	public void setPackData(byte[] packData) {
		this.packData = packData;
	}

	/*
	 * MAC数据
	 */
	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	/**
	 * Bit layout: enryptMode is bit 7, enryptOrDecrypt bit 6, enrypt3DES bit 1 and enryptMAC bit
	 * 0. For example, MODE_ENCRYPT_STORAGE, MODE_DECRYPT, MODE_3DES and MODE_MAC give
	 * 0x80|0x40|0x02|0x01 = 0xC3.
	 */
	private byte getMode() {
		return (byte) ((enryptMode << 7) | (enryptOrDecrypt << 6)
				| (enrypt3DES << 1) | enryptMAC);
	}

	/**
	 * The mode byte comes first, then packData and mac when they are non-null. A null field is
	 * omitted, so a command with neither is one byte long.
	 */
	public byte[] getCmd() {
		ByteArrayOutputStream CmdOutputStream = new ByteArrayOutputStream();

		CmdOutputStream.write(getMode());

		if (null != packData) {
			CmdOutputStream.write(packData, 0, packData.length);
		}

		if (null != mac) {
			CmdOutputStream.write(mac, 0, mac.length);
		}
		return CmdOutputStream.toByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The four flag bytes, then packData and mac; the Parcel constructor reads them in exactly
		// this order.
		dest.writeByte(enryptMode);
		dest.writeByte(enryptOrDecrypt);
		dest.writeByte(enrypt3DES);
		dest.writeByte(enryptMAC);

		ParcelableUtil.writeByteArray(dest, packData);

		ParcelableUtil.writeByteArray(dest, mac);

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public EDSCmd createFromParcel(Parcel source) {
			return new EDSCmd(source);
		}

		@Override
		public EDSCmd[] newArray(int size) {
			return new EDSCmd[size];
		}
	};

	EDSCmd(Parcel source) {
		enryptMode = source.readByte();
		enryptOrDecrypt = source.readByte();
		enrypt3DES = source.readByte();
		enryptMAC = source.readByte();

		packData = ParcelableUtil.readByteArray(source);

		mac = ParcelableUtil.readByteArray(source);
	}

	public EDSCmd() {
	}
}
