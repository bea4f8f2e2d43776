/*
 * Builds a parcelable RSA encrypt/decrypt request for the pinpad: setters collect a key id, two
 * mode flags and data, and getCmd packs them into a command byte array. writeToParcel and the
 * Parcel constructor carry the same fields across processes, and the constructor must read them in
 * the order writeToParcel writes them.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

public class EDRSACmd implements Parcelable {
	private byte keyID;

	private byte mode_EncryptOrDecrypt;
	private byte mode_key;

	private byte data[];

	public static byte MODE_ENCRYPT = 0, MODE_DECRYPT = 1;
	public static byte KEYMODE_PUBLIC = 0, KEYMODE_PRIVATE = 1;

	public void setKeyID(byte keyID) {
		this.keyID = keyID;
	}

	/*
	 * 加密还是解密模式
	 */
	public void setMode_EncryptOrDecrypt(byte mode_EncryptOrDecrypt) {
		this.mode_EncryptOrDecrypt = mode_EncryptOrDecrypt;
	}

	/*
	 * 密钥是公钥还是私钥模式
	 */
	public void setMode_key(byte mode_key) {
		this.mode_key = mode_key;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	private byte getMode() {
		// The encrypt/decrypt flag goes into bit 7 and the key mode into the low bits;
		// MODE_DECRYPT with KEYMODE_PRIVATE gives 0x81, while MODE_ENCRYPT with KEYMODE_PUBLIC
		// gives 0x00.
		return (byte) ((mode_EncryptOrDecrypt << 7) | mode_key);
	}

	/**
	 * The layout is keyID, mode byte, then data. data must be set beforehand, because its length
	 * is read without a null check.
	 */
	public byte[] getCmd() {
		ByteArrayOutputStream CmdOutputStream = new ByteArrayOutputStream();

		CmdOutputStream.write(keyID);

		CmdOutputStream.write(getMode());

		CmdOutputStream.write(data, 0, data.length);

		return CmdOutputStream.toByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(keyID);

		dest.writeByte(mode_EncryptOrDecrypt);
		dest.writeByte(mode_key);

		ParcelableUtil.writeByteArray(dest, data);

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public EDRSACmd createFromParcel(Parcel source) {
			return new EDRSACmd(source);
		}

		@Override
		public EDRSACmd[] newArray(int size) {
			return new EDRSACmd[size];
		}
	};

	EDRSACmd(Parcel source) {
		// Reads keyID, both mode bytes and data in the same order writeToParcel writes them.
		this.keyID = source.readByte();

		this.mode_EncryptOrDecrypt = source.readByte();
		this.mode_key = source.readByte();

		this.data = ParcelableUtil.readByteArray(source);
	}

	public EDRSACmd() {
	}
}
