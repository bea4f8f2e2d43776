/*
 * Rebuilds a PedRsaPinKey by reading three arrays. Left-to-right argument evaluation keeps the
 * modulus, exponent and random data order that writeToParcel used.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

final class PedRsaPinKeyCreator implements Parcelable.Creator<PedRsaPinKey> 
{
	@Override
	public PedRsaPinKey createFromParcel(Parcel in) 
	{		
		return new PedRsaPinKey( in.createByteArray(), in.createByteArray(), in.createByteArray());
	}

	@Override
	public PedRsaPinKey[] newArray(int size) {
		return new PedRsaPinKey[size];
	}
}
