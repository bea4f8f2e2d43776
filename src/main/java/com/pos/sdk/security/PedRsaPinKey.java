/*
 * Holds an RSA modulus, an exponent and ICC random data as byte arrays and moves them through
 * Parcels as three length-prefixed arrays. The copy constructor duplicates each non-null array,
 * while the three-argument constructor and PedRsaPinKeyCreator keep the arrays they are given.
 * Writing, reading and the creator all use one order: modulus, exponent, random data.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PedRsaPinKey implements Parcelable
{
	public byte[] modData;                             /*! RSA key modulus */
	public byte[] expData;                             /*! RSA key exponent */
	public byte[] iccRandomData;                           /*! random data from the ICC */

	public PedRsaPinKey()
	{
		this.modData     = null;
		this.expData     = null;
		this.iccRandomData = null;
	}

	public PedRsaPinKey(PedRsaPinKey inData)
	{	
		// A null source array stays null in the copy, since the field's default is null.
		if (null != inData.modData)
			this.modData  = Arrays.copyOf(inData.modData, inData.modData.length);
		if (null != inData.expData)
			this.expData  = Arrays.copyOf(inData.expData, inData.expData.length);
		
		if (null != inData.iccRandomData)
			this.iccRandomData  = Arrays.copyOf(inData.iccRandomData, inData.iccRandomData.length);
	}
	
	public PedRsaPinKey(byte[] modData, byte[] expData, byte[] iccRandomData)
	{
		this.modData = modData;
		this.expData = expData;
		
		this.iccRandomData = iccRandomData;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeByteArray(modData);
		dest.writeByteArray(expData);
		
		// Any of the three arrays may be null; writeByteArray marks the null and createByteArray
		// returns it as null.
		dest.writeByteArray(iccRandomData);
	}

	public void readFromParcel(Parcel in) {
		// Reads must follow writeToParcel's order, or the modulus and exponent would trade places.
		modData    = in.createByteArray();
		expData    = in.createByteArray();
		
		iccRandomData = in.createByteArray();
	}
	
	public static final Parcelable.Creator<PedRsaPinKey> CREATOR = new PedRsaPinKeyCreator();
	
	@Override
	public String toString()
	{
        StringBuilder builder = new StringBuilder("PedRsaPinKey:");
        builder.append("modData= " + PosUtils.bytesToHexString(this.modData) + ", ");
        builder.append("expData= " + PosUtils.bytesToHexString(this.expData) + ", ");
        // All three arrays are written out in hex, so the string contains the full key and random
        // data.
        builder.append("iccRandomData= " + PosUtils.bytesToHexString(this.iccRandomData));
        
        return builder.toString();
	}
}
