/*
 * Swipe request sent to the card service: a mode byte, a key index byte and an optional random
 * byte array. It is carried across binder as a Parcelable and flattened into a raw command by
 * getCmd.
 */
package com.dralero.dev.magcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MagCardCmd implements Parcelable {
	/**
	 * 明文二三磁道
	 */
	public static final byte MODE_NONE_ENCRYPT_SECOND_AND_THIRD = 0x01;
	/**
	 * 加密二三磁道
	 */
	public static final byte MODE_ENCRYPT_SECOND_AND_THIRD = 0x02;
	/**
	 * 明文二，加密二三
	 */
	public static final byte MODE_NONE_ENCRYPT_SECOND_AND_ENCRYPT_SECOND_AND_THIRD = 0x03;
	/**
	 * 二三磁道编码返回
	 */
	public static final byte MODE_ENCODED_SECOND_AND_THIRD = 0x04;
	/**
	 * 一二三磁道明文返回
	 */
	public static final byte MODE_NONE_ENCRYPT_ALL = 0x05;
	/**
	 * 一二三磁道密文返回
	 */
	public static final byte MODE_ENCODED_ALL = 0x06;

	private byte mode = MODE_NONE_ENCRYPT_SECOND_AND_THIRD;

	private byte wKeyId = 0x00;

	private byte[] rnd;

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getwKeyId() {
		return wKeyId;
	}

	public void setwKeyId(byte wKeyId) {
		this.wKeyId = wKeyId;
	}

	public byte[] getRnd() {
		return rnd;
	}

	public void setRnd(byte[] rnd) {
		this.rnd = rnd;
	}

	/**
	 * Yields only the mode byte when rnd is null or empty. Otherwise it yields mode, wKeyId, then
	 * every rnd byte, so mode 0x02, key 0x01 and eight random bytes give a 10-byte command.
	 */
	byte[] getCmd() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		if (rnd != null && rnd.length > 0) {
			bo.write(mode);
			bo.write(wKeyId);
			bo.write(rnd, 0, rnd.length);
		} else {
			bo.write(mode);
		}
		byte[] cmd = bo.toByteArray();
		try {
			bo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return cmd;
	}

	public MagCardCmd() {
	}

	MagCardCmd(Parcel source) {
		this.mode = source.readByte();
		this.wKeyId = source.readByte();
		int len = source.readInt();
		// A length of -1 marks a null rnd, so null, empty and filled arrays each round-trip
		// unchanged.
		if (len >= 0) {
			this.rnd = new byte[len];
			// readByteArray expects the array size to match the length that writeByteArray stored,
			// which holds when the parcel came from writeToParcel.
			if (len > 0)
				source.readByteArray(rnd);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mode);
		dest.writeByte(wKeyId);
		if (rnd != null) {
			dest.writeInt(rnd.length);
			if (rnd.length > 0)
				dest.writeByteArray(rnd);
		} else
			dest.writeInt(-1);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<MagCardCmd>() {
		@Override
		public MagCardCmd createFromParcel(Parcel source) {
			return new MagCardCmd(source);
		}

		@Override
		public MagCardCmd[] newArray(int size) {
			return new MagCardCmd[size];
		}
	};
}
