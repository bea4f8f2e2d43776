/*
 * Rebuilds a PedKcvInfo from a Parcel by reading the mode int and then the buffer, the order
 * writeToParcel wrote them.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

final class PedKcvInfoCreator implements Parcelable.Creator<PedKcvInfo> 
{
	@Override
	public PedKcvInfo createFromParcel(Parcel in) 
	{		
		return new PedKcvInfo(in.readInt(),in.createByteArray());
	}

	@Override
	public PedKcvInfo[] newArray(int size) {
		return new PedKcvInfo[size];
	}
}
