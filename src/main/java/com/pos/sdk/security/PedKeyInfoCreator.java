/*
 * Rebuilds a PedKeyInfo from a Parcel. Java evaluates the seven arguments left to right, so the
 * six ints and then the array are read in the order writeToParcel wrote them.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

final class PedKeyInfoCreator implements Parcelable.Creator<PedKeyInfo> 
{
	@Override
	public PedKeyInfo createFromParcel(Parcel in) 
	{		
		return new PedKeyInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.createByteArray());
	}

	@Override
	public PedKeyInfo[] newArray(int size) {
		return new PedKeyInfo[size];
	}
}
