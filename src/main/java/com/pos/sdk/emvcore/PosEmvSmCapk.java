/*
 * Holds a key record of six byte arrays, three single-byte indicators and an int length, and
 * parcels it for transfer between processes. writeToParcel fixes the field order. readFromParcel
 * and PosEmvSmCapkCreator read in that same order, so the three must stay in step. The
 * preallocated array sizes apply only to a default-constructed object; the full constructor and
 * parcel reads replace each array with whatever length they are given.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvSmCapk implements Parcelable {

    public byte[] RID = new byte[5];
    public byte KeyID = 0x00;
    public byte HashInd = 0x00;
    public byte ArithInd = 0x00;
    public byte[] ExpDate = new byte[3];
    public byte[] Px = new byte[32];
    public byte[] Py = new byte[32];
    /**
     * ExponentLen is stored and parceled apart from Exponent, and nothing in this class derives
     * one from the other or compares them.
     */
    public int ExponentLen = 0;
    public byte[] Exponent = new byte[3];
    public byte[] checkSum = new byte[32];

    public PosEmvSmCapk() {}
    /**
     * Stores every argument as given, keeping the caller's arrays by reference with no length or
     * null checks.
     */
    public PosEmvSmCapk(byte[] rid, byte keyid, byte hashInd, byte arithInd, byte[] expDate,
                        byte[] px, byte[] py, int expLen, byte[] exp, byte[] check) {
        this.RID = rid;
        this.KeyID = keyid;
        this.HashInd = hashInd;
        this.ArithInd = arithInd;
        this.ExpDate = expDate;
        this.Px = px;
        this.Py = py;
        this.ExponentLen = expLen;
        this.Exponent = exp;
        this.checkSum = check;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire is: identifier array, three raw bytes, date array, two coordinate
        // arrays, the int length, exponent array, check array. Each array carries its own length
        // prefix, so variable-length contents survive.
        dest.writeByteArray(RID);
        dest.writeByte(KeyID);
        dest.writeByte(HashInd);
        dest.writeByte(ArithInd);
        dest.writeByteArray(ExpDate);
        dest.writeByteArray(Px);
        dest.writeByteArray(Py);
        dest.writeInt(ExponentLen);
        dest.writeByteArray(Exponent);
        dest.writeByteArray(checkSum);
    }

    /**
     * Refills this instance in place in writeToParcel order; this order is repeated in
     * PosEmvSmCapkCreator.
     */
    public void readFromParcel(Parcel source) {
        RID = source.createByteArray();
        KeyID = source.readByte();
        HashInd = source.readByte();
        ArithInd = source.readByte();
        ExpDate = source.createByteArray();
        Px = source.createByteArray();
        Py = source.createByteArray();
        ExponentLen = source.readInt();
        Exponent = source.createByteArray();
        checkSum = source.createByteArray();
    }

    @Override
    public String toString() {
        // Single-byte indicators print in signed decimal, so a KeyID of 0x90 appears as -112.
        StringBuilder builder = new StringBuilder("PosEmvSmCapk:");
        builder.append("RID= " + PosUtils.bytesToHexString(RID) + ", ");
        builder.append("KeyID= " + KeyID + ", ");
        builder.append("HashInd= " + HashInd + ", ");
        builder.append("ArithInd= " + ArithInd + ", ");
        builder.append("ExpDate= " + PosUtils.bytesToHexString(ExpDate) + ", ");
        builder.append("Px= " + PosUtils.bytesToHexString(Px) + ", ");
        builder.append("Py= " + PosUtils.bytesToHexString(Py) + ", ");
        builder.append("ExponentLen= " + ExponentLen + ", ");
        builder.append("Exponent= " + PosUtils.bytesToHexString(Exponent) + ", ");
        builder.append("checkSum= " + PosUtils.bytesToHexString(checkSum));
        return builder.toString();
    }

    /**
     * Android finds this static field by name; reconstruction goes through the ten-argument
     * constructor in PosEmvSmCapkCreator.
     */
    public static final Creator<PosEmvSmCapk> CREATOR = new PosEmvSmCapkCreator() ;
}
