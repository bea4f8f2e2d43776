/*
 * Carries a work-key index, a method byte, a mode byte and two strings across Android processes as
 * a Parcelable. writeToParcel and the Parcel constructor use the same field order, and
 * MacInfoCreator rebuilds instances through that constructor.
 */
package com.dralero.dev.externalpinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class MacInfo implements Parcelable {
	
	private byte wkIndex;
	private byte methodType;
	private byte encryptMode;
	private String data = null;
	private String random = null;
	
	/**
	 * Android looks up this static CREATOR field by name when unmarshalling; it hands the work to
	 * MacInfoCreator.
	 */
	public final static Parcelable.Creator CREATOR = new MacInfoCreator();
	
	/**
	 * Reads the three bytes and then the two strings, in exactly the order writeToParcel writes
	 * them; changing one side alone would read fields from the wrong positions.
	 */
	public MacInfo(Parcel souce) {
		wkIndex = souce.readByte();
		methodType = souce.readByte();
		encryptMode = souce.readByte();
		data = souce.readString();
		random = souce.readString();
	}
	
	public MacInfo(byte wkIndex, byte methodType, byte encryptMode,
			String data, String random) {
		super();
		this.wkIndex = wkIndex;
		this.methodType = methodType;
		this.encryptMode = encryptMode;
		this.data = data;
		this.random = random;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(wkIndex);
		dest.writeByte(methodType);
		dest.writeByte(encryptMode);
		dest.writeString(data);
		dest.writeString(random);
	}

	public byte getWkIndex() {
		return wkIndex;
	}

	public void setWkIndex(byte wkIndex) {
		this.wkIndex = wkIndex;
	}

	public byte getMethodType() {
		return methodType;
	}

	public void setMethodType(byte methodType) {
		this.methodType = methodType;
	}

	public byte getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(byte encryptMode) {
		this.encryptMode = encryptMode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

}
