/*
 * Describes a key operation and carries it across Binder: source key type and index, destination
 * key type, index, algorithm and length, and the destination key data. writeToParcel sends six
 * ints and then the data array. PedKeyInfoCreator and readFromParcel read them back in that order.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PedKeyInfo implements Parcelable
{
	public int srcKeyType;       /**< source key type */
	public int srcKeyIdx;        /**< source key index */
	public int dstKeyType;       /**< destination key type */
	public int dstKeyIdx;        /**< destination key index */
	public int dstAlgorithm;     /**< destination key algorithm */
	/**
	 * dstKeyLen is stored and parcelled separately from dstKeyData, and no constructor compares it
	 * with the array's length.
	 */
	public int dstKeyLen;        /**< destination key length */
	public byte[] dstKeyData;    /**< destination key data */
	public byte[] reserved;      /**< reserved field, not parcelled */

	public PedKeyInfo()
	{
		this.srcKeyType   = 0;
		this.srcKeyIdx    = 0;
		this.dstKeyType   = 0;
		this.dstKeyIdx    = 0;
		this.dstAlgorithm = 0;
		this.dstKeyLen    = 0;
		this.dstKeyData   = null;

		// Every constructor allocates its own fresh 10-byte reserved array, so copies never share
		// it.
		this.reserved     = new byte[10];
	}

	public PedKeyInfo(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int dstAlgorithm, int dstKeyLen, byte[] dstKeyData)
	{	
		this.srcKeyType   = srcKeyType;
		this.srcKeyIdx    = srcKeyIdx;
		this.dstKeyType   = dstKeyType;
		this.dstKeyIdx    = dstKeyIdx;
		this.dstAlgorithm = dstAlgorithm;
		this.dstKeyLen    = dstKeyLen;
		this.dstKeyData   = dstKeyData;
		this.reserved     = new byte[10];
	}
	
	public PedKeyInfo(PedKeyInfo inData)
	{
		this.srcKeyType   = inData.srcKeyType;
		this.srcKeyIdx    = inData.srcKeyIdx;
		this.dstKeyType   = inData.dstKeyType;
		this.dstKeyIdx    = inData.dstKeyIdx;
		this.dstAlgorithm = inData.dstAlgorithm;
		this.dstKeyLen    = inData.dstKeyLen;
		// Unlike PedKcvInfo's copy constructor, this shares the key data array with inData rather
		// than copying it, so changing its bytes through one object changes both.
		this.dstKeyData   = inData.dstKeyData;
		this.reserved     = new byte[10];
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(srcKeyType);
		dest.writeInt(srcKeyIdx);
		dest.writeInt(dstKeyType);
		dest.writeInt(dstKeyIdx);
		dest.writeInt(dstAlgorithm);
		dest.writeInt(dstKeyLen);
		// Six ints then the array; this order must match readFromParcel and PedKeyInfoCreator.
		dest.writeByteArray(dstKeyData);
	}

	public void readFromParcel(Parcel in) {
		srcKeyType   = in.readInt();
		srcKeyIdx    = in.readInt();
		dstKeyType   = in.readInt();
		dstKeyIdx    = in.readInt();
		dstAlgorithm = in.readInt();
		dstKeyLen    = in.readInt();
		// reserved is left untouched, so an object refilled from a parcel keeps its existing
		// reserved array.
		dstKeyData   = in.createByteArray();
	}
	
	public static final Parcelable.Creator<PedKeyInfo> CREATOR = new PedKeyInfoCreator();
	
	@Override
	public String toString()
	{
        StringBuilder builder = new StringBuilder("PedKeyInfo:");
        builder.append("srcKeyType= " + this.srcKeyType + ", ");
        builder.append("srcKeyIdx= " + this.srcKeyIdx + ", ");
        builder.append("dstKeyType= " + this.dstKeyType + ", ");
        builder.append("dstKeyIdx= " + this.dstKeyIdx + ", ");
        builder.append("dstAlgorithm= " + this.dstAlgorithm + ", ");
        builder.append("dstKeyLen= " + this.dstKeyLen + ", ");
        // The key data is formatted as hex through PosUtils.
        builder.append("dstKeyData= " + PosUtils.bytesToHexString(this.dstKeyData));
        
        return builder.toString();
	}
}
