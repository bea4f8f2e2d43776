/*
 * Holds a key record of an RID, key index, hash and arithmetic indicators, Modul and Exponent
 * bytes with their declared lengths, expiry date and checksum, and carries it across an Android
 * Parcel. writeToParcel, readFromParcel and PosEmvCapkCreator.createFromParcel all share one field
 * order. The no-argument constructor gives zeroed fixed-size buffers, and the other constructor
 * adopts the caller's arrays without copying them.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvCapk implements Parcelable {

    public byte[] RID;
    public byte KeyID;
    public byte HashInd;
    public byte ArithInd;
    /**
     * ModulLen and Modul.length are independent. The defaults give a 248-byte Modul with ModulLen
     * 0, and nothing in this class reconciles them; the same holds for ExponentLen and Exponent.
     */
    public int ModulLen;
    public byte[] Modul;
    public int ExponentLen;
    public byte[] Exponent;
    public byte[] ExpDate;
    public byte[] CheckSum;

    /**
     * Default capacities are RID 5 bytes, Modul 248, Exponent 3, ExpDate 3 and CheckSum 20, all
     * zero-filled, with every scalar at 0.
     */
    public PosEmvCapk() {
        this.RID = new byte[5];
        this.KeyID = 0;
        this.HashInd = 0;
        this.ArithInd = 0;
        this.ModulLen = 0;
        this.Modul = new byte[248];
        this.ExponentLen = 0;
        this.Exponent = new byte[3];
        this.ExpDate = new byte[3];
        this.CheckSum = new byte[20];
    }

    /**
     * Array arguments are stored by reference with no copy or length check, and the int lengths
     * are taken as given.
     */
    public PosEmvCapk(byte[] rid, byte keyid, byte hashInd, byte arithInd, int moduleLen, byte[] module, int exponentLen, byte[] exponent, byte[] expDate, byte[] checkSum) {
        this.RID = rid;
        this.KeyID = keyid;
        this.HashInd = hashInd;
        this.ArithInd = arithInd;
        this.ModulLen = moduleLen;
        this.Modul = module;
        this.ExponentLen = exponentLen;
        this.Exponent = exponent;
        this.ExpDate = expDate;
        this.CheckSum = checkSum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.RID);
        dest.writeByte(this.KeyID);
        dest.writeByte(this.HashInd);
        dest.writeByte(this.ArithInd);
        dest.writeInt(this.ModulLen);
        dest.writeByteArray(this.Modul);
        dest.writeInt(this.ExponentLen);
        dest.writeByteArray(this.Exponent);
        dest.writeByteArray(this.ExpDate);
        dest.writeByteArray(this.CheckSum);
    }

    /**
     * Refills this instance in place. Each array becomes a new one sized by the Parcel, and a null
     * that was written comes back as null.
     */
    public void readFromParcel(Parcel source) {
        this.RID = source.createByteArray();
        this.KeyID = source.readByte();
        this.HashInd = source.readByte();
        this.ArithInd = source.readByte();
        this.ModulLen = source.readInt();
        this.Modul = source.createByteArray();
        this.ExponentLen = source.readInt();
        this.Exponent = source.createByteArray();
        this.ExpDate = source.createByteArray();
        this.CheckSum = source.createByteArray();
    }

    /**
     * The public static CREATOR that Android uses to unmarshal this type; the reading is done in
     * PosEmvCapkCreator.
     */
    public static final Parcelable.Creator<PosEmvCapk> CREATOR = new PosEmvCapkCreator();

    /**
     * KeyID, HashInd and ArithInd print as signed decimals, so a KeyID of 0x90 shows as -112,
     * while the arrays are rendered by PosUtils.bytesToHexString.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("PosEmvCapk:");
        strBuilder.append("RID= " + PosUtils.bytesToHexString(this.RID) + ", ");
        strBuilder.append("KeyID= " + this.KeyID + ", ");
        strBuilder.append("HashInd= " + this.HashInd + ", ");
        strBuilder.append("ArithInd= " + this.ArithInd + ", ");
        strBuilder.append("ModulLen= " + this.ModulLen + ", ");
        strBuilder.append("Modul= " + PosUtils.bytesToHexString(Modul) + ", ");
        strBuilder.append("ExponentLen= " + this.ExponentLen + ", ");
        strBuilder.append("Exponent= " + PosUtils.bytesToHexString(this.Exponent) + ", ");
        strBuilder.append("ExpDate= " + PosUtils.bytesToHexString(this.ExpDate) + ", ");
        strBuilder.append("CheckSum= " + PosUtils.bytesToHexString(this.CheckSum));
        return strBuilder.toString();
    }
}
