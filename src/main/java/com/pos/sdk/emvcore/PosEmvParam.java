/*
 * Holds merchant and terminal settings as byte arrays, single bytes and one long, and moves them
 * between Android processes as a Parcelable. writeToParcel writes the thirteen fields in a fixed
 * order. readFromParcel here and PosEmvParamCreator.createFromParcel both read them back in that
 * same order, so all three lists must change together. Array sizes are not stored as fields of
 * their own: the Parcel records each array's length, and a read replaces the preallocated array
 * with one of whatever length was written.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvParam implements Parcelable {
    /**
     * These sized, zero-filled buffers apply only after the no-argument constructor; nothing later
     * checks that an assigned or parceled array keeps the listed size.
     */
    public byte[] MerchName = new byte[256];
    public byte[] MerchCateCode = new byte[2];
    public byte[] MerchId = new byte[15];
    public byte[] TermId = new byte[8];
    public byte TerminalType = 0x00;
    public byte[] Capability = new byte[3];
    public byte[] ExCapability = new byte[5];
    public byte TransCurrExp = 0x00;
    public byte ReferCurrExp = 0x00;
    public byte[] ReferCurrCode = new byte[2];
    public byte[] CountryCode = new byte[2];
    public byte[] TransCurrCode = new byte[2];
    public long ReferCurrCon = 0;

    public PosEmvParam(){}
    /**
     * Stores each argument as given, so the caller's arrays become these fields by reference and
     * later changes to them show here; null arrays are accepted.
     */
    public PosEmvParam(byte[] merchName, byte[] merchCateCode, byte[] merchId, byte[] termId,
                       byte terminalType, byte[] capability, byte[] excapablity, byte transCurrExp,
                       byte referCurrExp, byte[] referCurCode, byte[] countryCode, byte[] transCurrCode, long referCurCon) {
        this.MerchName = merchName;
        this.MerchCateCode = merchCateCode;
        this.MerchId = merchId;
        this.TermId = termId;
        this.TerminalType = terminalType;
        this.Capability = capability;
        this.ExCapability = excapablity;
        this.TransCurrExp = transCurrExp;
        this.ReferCurrExp = referCurrExp;
        this.ReferCurrCode = referCurCode;
        this.CountryCode = countryCode;
        this.TransCurrCode = transCurrCode;
        this.ReferCurrCon = referCurCon;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: writeByteArray records a length and then the contents,
        // while single bytes and the long are written directly; reordering breaks both readers.
        dest.writeByteArray(MerchName);
        dest.writeByteArray(MerchCateCode);
        dest.writeByteArray(MerchId);
        dest.writeByteArray(TermId);
        dest.writeByte(TerminalType);
        dest.writeByteArray(Capability);
        dest.writeByteArray(ExCapability);
        dest.writeByte(TransCurrExp);
        dest.writeByte(ReferCurrExp);
        dest.writeByteArray(ReferCurrCode);
        dest.writeByteArray(CountryCode);
        dest.writeByteArray(TransCurrCode);
        dest.writeLong(ReferCurrCon);
    }

    /**
     * Overwrites this instance in place from a parcel produced by writeToParcel, reading in the
     * identical order; an array written as null comes back as null from createByteArray.
     */
    public void readFromParcel(Parcel source) {
        MerchName = source.createByteArray();
        MerchCateCode = source.createByteArray();
        MerchId = source.createByteArray();
        TermId = source.createByteArray();
        TerminalType = source.readByte();
        Capability = source.createByteArray();
        ExCapability = source.createByteArray();
        TransCurrExp = source.readByte();
        ReferCurrExp = source.readByte();
        ReferCurrCode = source.createByteArray();
        CountryCode = source.createByteArray();
        TransCurrCode = source.createByteArray();
        ReferCurrCon = source.readLong();
    }

    @Override
    public String toString() {
        // Arrays are shown as hex through PosUtils, and single bytes are shown in signed decimal,
        // so a byte of 0x80 prints as -128.
        StringBuilder builder = new StringBuilder("PosEmvParam:");
        builder.append("MerchName= " + PosUtils.bytesToHexString(MerchName) + ", ");
        builder.append("MerchCateCode= " + PosUtils.bytesToHexString(MerchCateCode) + ", ");
        builder.append("MerchId= " + PosUtils.bytesToHexString(MerchId) + ", ");
        builder.append("TermId= " + PosUtils.bytesToHexString(TermId) + ", ");
        builder.append("TerminalType= " + TerminalType + ", ");
        builder.append("Capability= " + PosUtils.bytesToHexString(Capability));
        builder.append("ExCapability= " + PosUtils.bytesToHexString(ExCapability));
        builder.append("TransCurrExp= " + TransCurrExp + ", ");
        builder.append("ReferCurrExp= " + ReferCurrExp + ", ");
        builder.append("ReferCurrCode= " + PosUtils.bytesToHexString(ReferCurrCode));
        builder.append("CountryCode= " + PosUtils.bytesToHexString(CountryCode));
        builder.append("TransCurrCode= " + PosUtils.bytesToHexString(TransCurrCode));
        builder.append("ReferCurrCon= " + ReferCurrCon);
        return builder.toString();
    }

    /**
     * Android finds this static field by name; it hands reconstruction to PosEmvParamCreator,
     * which builds a new object through the full constructor instead of calling readFromParcel.
     */
    public static final Creator<PosEmvParam> CREATOR = new PosEmvParamCreator() ;
}
