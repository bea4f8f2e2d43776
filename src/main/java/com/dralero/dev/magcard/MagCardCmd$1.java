package com.dralero.dev.magcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator the Stub uses to rebuild a MagCardCmd from an incoming parcel.
 */
class MagCardCmd$1 implements Parcelable.Creator<MagCardCmd> {

	@Override
	public MagCardCmd createFromParcel(Parcel source) {
		return new MagCardCmd(source);
	}

	@Override
	public MagCardCmd[] newArray(int size) {
		return new MagCardCmd[size];
	}

}
