/*
 * Rebuilds a PosEmvAppList from a Parcel for Android's CREATOR mechanism. It reads each of the 32
 * fields into a local in the exact order PosEmvAppList.writeToParcel wrote them, then passes them
 * all to the full constructor.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private, so outside code reaches it only through PosEmvAppList.CREATOR.
 */
final class PosEmvAppListCreator implements Parcelable.Creator<PosEmvAppList> {

    /**
     * This sequence repeats readFromParcel step by step. A single read taken out of order or with
     * the wrong type shifts every value that follows, so both readers must be edited along with
     * writeToParcel.
     */
    public PosEmvAppList createFromParcel(Parcel source) {
        byte[] AppName = source.createByteArray();
        byte[] AID = source.createByteArray();
        byte AidLen = source.readByte();
        byte SelFlag = source.readByte();
        byte Priority = source.readByte();
        byte TargetPer = source.readByte();
        byte MaxTargetPer = source.readByte();
        byte FloorLimitCheck = source.readByte();
        byte RandTransSel = source.readByte();
        byte VelocityCheck = source.readByte();
        int FloorLimit = source.readInt();
        int Threshold = source.readInt();
        byte[] TACDenial = source.createByteArray();
        byte[] TACOnline = source.createByteArray();
        byte[] TACDefault = source.createByteArray();
        byte[] AcquierId = source.createByteArray();
        byte[] dDOL = source.createByteArray();
        byte[] tDOL = source.createByteArray();
        byte[] Version = source.createByteArray();
        byte[] RiskManData = source.createByteArray();
        byte OnlinePinSpt = source.readByte();
        byte ucECTSIFlg = source.readByte();
        byte ucECTSIVal = source.readByte();
        byte ucECTTLFlg = source.readByte();
        int ulECTTLVal = source.readInt();
        byte IfContactlessTransMoneyLimitExist = source.readByte();
        int ContactlessTransMoneyLimit = source.readInt();
        byte IfTermDoCvmMoneyLimitExist = source.readByte();
        int TermDoCvmMoneyLimit = source.readInt();
        byte IfContactlessOfflineTransMoneyLimitExist = source.readByte();
        int ContactlessOfflineTransMoneyLimit = source.readInt();
        int TermLeastTransLimit = source.readInt();

        // The arrays are fresh from createByteArray, so the constructor's no-copy adoption leaves
        // the new object as their only owner.
        return new PosEmvAppList(AppName, AID, AidLen, SelFlag, Priority, TargetPer, MaxTargetPer, FloorLimitCheck, RandTransSel, VelocityCheck, FloorLimit,
                Threshold, TACDenial, TACOnline, TACDefault, AcquierId, dDOL, tDOL, Version, RiskManData, OnlinePinSpt, ucECTSIFlg, ucECTSIVal, ucECTTLFlg, ulECTTLVal,
                IfContactlessTransMoneyLimitExist, ContactlessTransMoneyLimit, IfTermDoCvmMoneyLimitExist, TermDoCvmMoneyLimit, IfContactlessOfflineTransMoneyLimitExist,
                ContactlessOfflineTransMoneyLimit, TermLeastTransLimit);

    }

    @Override
    public PosEmvAppList[] newArray(int size) {
        // Returns an array whose slots are all null; Android fills them.
        return new PosEmvAppList[size];
    }
}
