/*
 * Holds a key check value mode with its byte buffer and carries both through Parcels.
 * PedKcvInfoCreator rebuilds instances using the same field order that writeToParcel writes. The
 * copy constructor duplicates the buffer, while the two-argument constructor keeps the caller's
 * array.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PedKcvInfo implements Parcelable
{
	public int checkMode;                             /*! KCV (key check value) calculation mode */
	public byte[] checkBuf;                           /*! calculated KCV data, or plain data given by the application */

	public PedKcvInfo()
	{
		this.checkMode = 0;
		this.checkBuf = null;
	}

	public PedKcvInfo(PedKcvInfo inData)
	{	
		this.checkMode = inData.checkMode;
		// When the source buffer is null, checkBuf keeps its default of null.
		if (null != inData.checkBuf)
			this.checkBuf  = Arrays.copyOf(inData.checkBuf, inData.checkBuf.length);		
	}
	
	public PedKcvInfo(int checkMode, byte[] checkBuf)
	{
		this.checkMode = checkMode;
		this.checkBuf  = checkBuf;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(checkMode);
		// Int then array; readFromParcel and PedKcvInfoCreator must read them in this order.
		dest.writeByteArray(checkBuf);
	}

	public void readFromParcel(Parcel in) {
		checkMode = in.readInt();
		// Unlike the creator, this refills an existing object in place.
		checkBuf = in.createByteArray();
	}
	
	public static final Parcelable.Creator<PedKcvInfo> CREATOR = new PedKcvInfoCreator();
	
	public String toString()
	{
        StringBuilder builder = new StringBuilder("PedKcvInfo:");
        builder.append("checkMode= " + this.checkMode + ", ");
        builder.append("checkBuf= " + PosUtils.bytesToHexString(this.checkBuf));
        
        return builder.toString();
	}
}
