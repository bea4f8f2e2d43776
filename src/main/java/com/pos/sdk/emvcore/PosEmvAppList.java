/*
 * Holds one application parameter record as public fields and carries it across an Android Parcel.
 * The record has a name and AID, selection, priority and check flags, floor limit and threshold,
 * the three TAC arrays, acquirer id, the two DOLs, version, risk data and a tail of contactless
 * limit flags and amounts. writeToParcel lays the fields out in one fixed order, and both
 * readFromParcel and PosEmvAppListCreator.createFromParcel read them back in that same order, so
 * all three must change together. The no-argument constructor gives zeroed fixed-size buffers to
 * fill, while the full constructor adopts whatever arrays it is handed.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

/**
 * Every field is public and mutable with no getters or checks, so any holder of the object can
 * change a value between writing and reading it.
 */
public class PosEmvAppList implements Parcelable {
    public byte[] AppName;
    public byte[] AID;
    /**
     * AidLen is kept apart from the AID array and nothing in this class compares it with
     * AID.length, so code that fills AID has to set AidLen as well.
     */
    public byte AidLen;
    public byte SelFlag;
    public byte Priority;
    public byte TargetPer;
    public byte MaxTargetPer;
    public byte FloorLimitCheck;
    public byte RandTransSel;
    public byte VelocityCheck;
    /**
     * FloorLimit and Threshold are plain 32-bit ints and go through the Parcel with writeInt and
     * readInt.
     */
    public int FloorLimit;
    public int Threshold;
    public byte[] TACDenial;
    public byte[] TACOnline;
    public byte[] TACDefault;
    public byte[] AcquierId;
    public byte[] dDOL;
    public byte[] tDOL;
    public byte[] Version;
    public byte[] RiskManData;
    public byte OnlinePinSpt;
    public byte ucECTSIFlg;
    public byte ucECTSIVal;
    public byte ucECTTLFlg;
    public int ulECTTLVal;
    /**
     * Each IfXxxExist byte sits just before the int limit it names and is written and read next to
     * it; the class never reads the flag itself, so a limit value is carried whether or not its
     * flag is set.
     */
    public byte IfContactlessTransMoneyLimitExist;
    public int ContactlessTransMoneyLimit;
    public byte IfTermDoCvmMoneyLimitExist;
    public int TermDoCvmMoneyLimit;
    public byte IfContactlessOfflineTransMoneyLimitExist;
    public int ContactlessOfflineTransMoneyLimit;
    public int TermLeastTransLimit;

    /**
     * Android looks up this public static CREATOR field to unmarshal the type; the work is done in
     * PosEmvAppListCreator, not in readFromParcel.
     */
    public static final Parcelable.Creator<PosEmvAppList> CREATOR = new PosEmvAppListCreator();

    /**
     * Buffers start at fixed capacities: AppName 33 bytes, AID 17, each TAC and AcquierId 6, dDOL
     * and tDOL 256, Version 3 and RiskManData 10. Java zero-fills them, and every scalar starts at
     * 0.
     */
    public PosEmvAppList() {
        this.AppName = new byte[33];
        this.AID = new byte[17];
        this.AidLen = 0;
        this.SelFlag = 0;
        this.Priority = 0;
        this.TargetPer = 0;
        this.MaxTargetPer = 0;
        this.FloorLimitCheck = 0;
        this.RandTransSel = 0;
        this.VelocityCheck = 0;
        this.FloorLimit = 0;
        this.Threshold = 0;
        this.TACDenial = new byte[6];
        this.TACOnline = new byte[6];
        this.TACDefault = new byte[6];
        this.AcquierId = new byte[6];
        this.dDOL = new byte[256];
        this.tDOL = new byte[256];
        this.Version = new byte[3];
        this.RiskManData = new byte[10];
        this.OnlinePinSpt = 0;
        this.ucECTSIFlg = 0;
        this.ucECTSIVal = 0;
        this.ucECTTLFlg = 0;
        this.ulECTTLVal = 0;
        this.IfContactlessTransMoneyLimitExist = 0;
        this.ContactlessTransMoneyLimit = 0;
        this.IfTermDoCvmMoneyLimitExist = 0;
        this.TermDoCvmMoneyLimit = 0;
        this.IfContactlessOfflineTransMoneyLimitExist = 0;
        this.ContactlessOfflineTransMoneyLimit = 0;
        this.TermLeastTransLimit = 0;
    }

    /**
     * Every array argument is stored by reference with no copy and no length check, so later
     * changes to the caller's arrays show up in this object, and a null argument stays null.
     */
    public PosEmvAppList(byte[] AppName, byte[] AID, byte AidLen, byte SelFlag, byte Priority, byte TargetPer, byte MaxTargetPer, byte FloorLimitCheck, byte RandTransSel, byte VelocityCheck, int FloorLimit, int Threshold,
                         byte[] TACDenial, byte[] TACOnline, byte[] TACDefault, byte[] AcquierId, byte[] dDOL, byte[] tDOL, byte[] Version, byte[] RiskManData, byte OnlinePinSpt,
                         byte ucECTSIFlg, byte ucECTSIVal, byte ucECTTLFlg, int ulECTTLVal, byte IfContactlessTransMoneyLimitExist, int ContactlessTransMoneyLimit, byte IfTermDoCvmMoneyLimitExist, int TermDoCvmMoneyLimit,
                         byte IfContactlessOfflineTransMoneyLimitExist, int ContactlessOfflineTransMoneyLimit, int TermLeastTransLimit) {
        this.AppName = AppName;
        this.AID = AID;
        this.AidLen = AidLen;
        this.SelFlag = SelFlag;
        this.Priority = Priority;
        this.TargetPer = TargetPer;
        this.MaxTargetPer = MaxTargetPer;
        this.FloorLimitCheck = FloorLimitCheck;
        this.RandTransSel = RandTransSel;
        this.VelocityCheck = VelocityCheck;
        this.FloorLimit = FloorLimit;
        this.Threshold = Threshold;
        this.TACDenial = TACDenial;
        this.TACOnline = TACOnline;
        this.TACDefault = TACDefault;
        this.AcquierId = AcquierId;
        this.dDOL = dDOL;
        this.tDOL = tDOL;
        this.Version = Version;
        this.RiskManData = RiskManData;
        this.OnlinePinSpt = OnlinePinSpt;
        this.ucECTSIFlg = ucECTSIFlg;
        this.ucECTSIVal = ucECTSIVal;
        this.ucECTTLFlg = ucECTTLFlg;
        this.ulECTTLVal = ulECTTLVal;
        this.IfContactlessTransMoneyLimitExist = IfContactlessTransMoneyLimitExist;
        this.ContactlessTransMoneyLimit = ContactlessTransMoneyLimit;
        this.IfTermDoCvmMoneyLimitExist = IfTermDoCvmMoneyLimitExist;
        this.TermDoCvmMoneyLimit = TermDoCvmMoneyLimit;
        this.IfContactlessOfflineTransMoneyLimitExist = IfContactlessOfflineTransMoneyLimitExist;
        this.ContactlessOfflineTransMoneyLimit = ContactlessOfflineTransMoneyLimit;
        this.TermLeastTransLimit = TermLeastTransLimit;
    }

    /**
     * Returns 0 because no field is a file descriptor needing special Parcel handling.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the whole wire format, because a Parcel carries no field names. The flags
     * argument is ignored. Each array goes out with its full length, so the default 256-byte dDOL
     * and tDOL travel whole whatever they contain.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.AppName);
        dest.writeByteArray(this.AID);
        dest.writeByte(this.AidLen);
        dest.writeByte(this.SelFlag);
        dest.writeByte(this.Priority);
        dest.writeByte(this.TargetPer);
        dest.writeByte(this.MaxTargetPer);
        dest.writeByte(this.FloorLimitCheck);
        dest.writeByte(this.RandTransSel);
        dest.writeByte(this.VelocityCheck);
        dest.writeInt(this.FloorLimit);
        dest.writeInt(this.Threshold);
        dest.writeByteArray(this.TACDenial);
        dest.writeByteArray(this.TACOnline);
        dest.writeByteArray(this.TACDefault);
        dest.writeByteArray(this.AcquierId);
        dest.writeByteArray(this.dDOL);
        dest.writeByteArray(this.tDOL);
        dest.writeByteArray(this.Version);
        dest.writeByteArray(this.RiskManData);
        dest.writeByte(this.OnlinePinSpt);
        dest.writeByte(this.ucECTSIFlg);
        dest.writeByte(this.ucECTSIVal);
        dest.writeByte(this.ucECTTLFlg);
        dest.writeInt(this.ulECTTLVal);

        // This contactless block follows ulECTTLVal, with each flag byte written just before its
        // int and TermLeastTransLimit last. readFromParcel and the creator read it in exactly this
        // sequence.
        dest.writeByte(this.IfContactlessTransMoneyLimitExist);
        dest.writeInt(this.ContactlessTransMoneyLimit);
        dest.writeByte(this.IfTermDoCvmMoneyLimitExist);
        dest.writeInt(this.TermDoCvmMoneyLimit);
        dest.writeByte(this.IfContactlessOfflineTransMoneyLimitExist);
        dest.writeInt(this.ContactlessOfflineTransMoneyLimit);
        dest.writeInt(this.TermLeastTransLimit);
    }

    /**
     * Overwrites this existing object in place from a Parcel written by writeToParcel. Every array
     * field is replaced by a newly created one sized by the Parcel, not by the defaults, so arrays
     * a caller held from before no longer alias the fields. An array written as null comes back
     * null.
     */
    public void readFromParcel(Parcel source) {
        this.AppName = source.createByteArray();
        this.AID = source.createByteArray();
        this.AidLen = source.readByte();
        this.SelFlag = source.readByte();
        this.Priority = source.readByte();
        this.TargetPer = source.readByte();
        this.MaxTargetPer = source.readByte();
        this.FloorLimitCheck = source.readByte();
        this.RandTransSel = source.readByte();
        this.VelocityCheck = source.readByte();
        this.FloorLimit = source.readInt();
        this.Threshold = source.readInt();
        this.TACDenial = source.createByteArray();
        this.TACOnline = source.createByteArray();
        this.TACDefault = source.createByteArray();
        this.AcquierId = source.createByteArray();
        this.dDOL = source.createByteArray();
        this.tDOL = source.createByteArray();
        this.Version = source.createByteArray();
        this.RiskManData = source.createByteArray();
        this.OnlinePinSpt = source.readByte();
        this.ucECTSIFlg = source.readByte();
        this.ucECTSIVal = source.readByte();
        this.ucECTTLFlg = source.readByte();
        this.ulECTTLVal = source.readInt();

        this.IfContactlessTransMoneyLimitExist = source.readByte();
        this.ContactlessTransMoneyLimit = source.readInt();
        this.IfTermDoCvmMoneyLimitExist = source.readByte();
        this.TermDoCvmMoneyLimit = source.readInt();
        this.IfContactlessOfflineTransMoneyLimitExist = source.readByte();
        this.ContactlessOfflineTransMoneyLimit = source.readInt();
        this.TermLeastTransLimit = source.readInt();
    }

    /**
     * Byte fields are signed in Java, so a flag stored as 0x80 prints as -128 and 0xFF prints as
     * -1; arrays go through PosUtils.bytesToHexString, and ints print in decimal.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("PosEmvAppList:");
        strBuilder.append("AppName= " + PosUtils.bytesToHexString(this.AppName) + ", ");
        strBuilder.append("AID= " + PosUtils.bytesToHexString(this.AID) + ", ");
        strBuilder.append("AidLen= " + this.AidLen + ", ");
        strBuilder.append("SelFlag= " + this.SelFlag + ", ");
        strBuilder.append("Priority= " + this.Priority + ", ");
        strBuilder.append("TargetPer= " + this.TargetPer + ", ");
        strBuilder.append("MaxTargetPer= " + this.MaxTargetPer + ", ");
        strBuilder.append("FloorLimitCheck= " + this.FloorLimitCheck + ", ");
        strBuilder.append("RandTransSel= " + this.RandTransSel + ", ");
        strBuilder.append("VelocityCheck= " + this.VelocityCheck + ", ");
        strBuilder.append("FloorLimit= " + this.FloorLimit + ", ");
        strBuilder.append("Threshold= " + this.Threshold + ", ");
        strBuilder.append("TACDenial= " + PosUtils.bytesToHexString(this.TACDenial) + ", ");
        strBuilder.append("TACOnline= " + PosUtils.bytesToHexString(this.TACOnline) + ", ");
        strBuilder.append("TACDefault= " + PosUtils.bytesToHexString(this.TACDefault) + ", ");
        strBuilder.append("AcquierId= " + PosUtils.bytesToHexString(this.AcquierId) + ", ");
        strBuilder.append("dDOL= " + PosUtils.bytesToHexString(this.dDOL) + ", ");
        strBuilder.append("tDOL= " + PosUtils.bytesToHexString(this.tDOL) + ", ");
        strBuilder.append("Version= " + PosUtils.bytesToHexString(this.Version) + ", ");
        strBuilder.append("RiskManData= " + PosUtils.bytesToHexString(this.RiskManData) + ", ");
        strBuilder.append("OnlinePinSpt= " + this.OnlinePinSpt + ", ");
        strBuilder.append("ucECTSIFlg= " + this.ucECTSIFlg + ", ");
        strBuilder.append("ucECTSIVal= " + this.ucECTSIVal + ", ");
        strBuilder.append("ucECTTLFlg= " + this.ucECTTLFlg + ", ");
        strBuilder.append("ulECTTLVal= " + this.ulECTTLVal + ", ");
        strBuilder.append("IfContactlessTransMoneyLimitExist= " + this.IfContactlessTransMoneyLimitExist + ", ");
        strBuilder.append("ContactlessTransMoneyLimit= " + this.ContactlessTransMoneyLimit + ", ");
        strBuilder.append("IfTermDoCvmMoneyLimitExist= " + this.IfTermDoCvmMoneyLimitExist + ", ");
        strBuilder.append("TermDoCvmMoneyLimit= " + this.TermDoCvmMoneyLimit + ", ");
        strBuilder.append("IfContactlessOfflineTransMoneyLimitExist= " + this.IfContactlessOfflineTransMoneyLimitExist + ", ");
        strBuilder.append("ContactlessOfflineTransMoneyLimit= " + this.ContactlessOfflineTransMoneyLimit + ", ");
        // The last entry has no trailing separator, so the text ends on the TermLeastTransLimit
        // value.
        strBuilder.append("TermLeastTransLimit= " + this.TermLeastTransLimit);
        return strBuilder.toString();
    }
}
