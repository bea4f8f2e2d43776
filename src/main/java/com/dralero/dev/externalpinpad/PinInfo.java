/*
 * Carries the parameters of a PIN request across a Binder call as a value with getters only.
 * Parcel stores no field names, so writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order and types, and CREATOR is how the framework rebuilds an instance from
 * that stream.
 */
package com.dralero.dev.externalpinpad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a PIN request: the same fields as the getPinModeOne/Two calls take
 * (key zone, PIN block format, PIN length limits, card number, prompt and timeout).
 */
public class PinInfo implements Parcelable {

	private byte zoneIndex;
	private byte pinFormat;
	private int minPin;
	private int maxPin;
	/**
	 * Both arrays are kept by reference and handed out unchanged by the getters; writeByteArray
	 * and createByteArray carry a null array as null.
	 */
	private byte[] card;
	private byte[] tipsLcd;
	private int timeout;

	public final static Parcelable.Creator<PinInfo> CREATOR = new Parcelable.Creator<PinInfo>() {
		@Override
		public PinInfo createFromParcel(Parcel source) {
			return new PinInfo(source);
		}

		@Override
		public PinInfo[] newArray(int size) {
			return new PinInfo[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	public PinInfo(Parcel souce) {
		zoneIndex = souce.readByte();
		pinFormat = souce.readByte();
		minPin = souce.readInt();
		maxPin = souce.readInt();
		card = souce.createByteArray();
		tipsLcd = souce.createByteArray();
		timeout = souce.readInt();
	}

	public PinInfo(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) {
		this.zoneIndex = zoneIndex;
		this.pinFormat = pinFormat;
		this.minPin = minPin;
		this.maxPin = maxPin;
		this.card = card;
		this.tipsLcd = tipsLcd;
		this.timeout = timeout;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two bytes, two ints, two arrays, then an int; any change here must be mirrored in the
		// Parcel constructor.
		dest.writeByte(zoneIndex);
		dest.writeByte(pinFormat);
		dest.writeInt(minPin);
		dest.writeInt(maxPin);
		dest.writeByteArray(card);
		dest.writeByteArray(tipsLcd);
		dest.writeInt(timeout);
	}

	public byte getZoneIndex() {
		return zoneIndex;
	}

	public byte getPinFormat() {
		return pinFormat;
	}

	public int getMinPin() {
		return minPin;
	}

	public int getMaxPin() {
		return maxPin;
	}

	public byte[] getCard() {
		return card;
	}

	public byte[] getTipsLcd() {
		return tipsLcd;
	}

	public int getTimeout() {
		return timeout;
	}
}
