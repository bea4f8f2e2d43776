package com.dralero.dev.magcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

class MagCardTrackData$1 implements Parcelable.Creator<MagCardTrackData> {
	@Override
	public MagCardTrackData[] newArray(int size) {
		return new MagCardTrackData[size];
	}

	@Override
	public MagCardTrackData createFromParcel(Parcel source) {
		// Reads in writeToParcel's order and re-runs the constructor, so the split tracks are
		// rebuilt from the raw bytes.
		int mode = source.readInt();
		// Only an exact 1 counts as true.
		boolean flg = (1 == source.readInt()) ? true : false;
		byte[] data = ParcelableUtil.readByteArray(source);
		return new MagCardTrackData(mode, flg, data);
	}
}
