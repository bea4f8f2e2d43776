/*
 * Rebuilds a PosEmvParam from a parcel by reading the thirteen fields into locals in the order
 * PosEmvParam.writeToParcel wrote them, then passing them to the full constructor. The same order
 * is repeated in PosEmvParam.readFromParcel, so the writer and both readers must be edited
 * together.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

final class PosEmvParamCreator implements Parcelable.Creator<PosEmvParam> {

    @Override
    public PosEmvParam createFromParcel(Parcel source) {
        byte[] merchName = source.createByteArray();
        byte[] merchCateCode = source.createByteArray();
        byte[] merchId = source.createByteArray();
        byte[] termId = source.createByteArray();
        byte terminalType = source.readByte();
        byte[] capability = source.createByteArray();
        byte[] exCapability = source.createByteArray();
        byte transCurrExp = source.readByte();
        byte referCurrExp = source.readByte();
        byte[] referCurrCode = source.createByteArray();
        byte[] countryCode = source.createByteArray();
        byte[] transCurrCode = source.createByteArray();
        long referCurrCon = source.readLong();
        return new PosEmvParam(merchName, merchCateCode, merchId, termId, terminalType, capability,
                exCapability, transCurrExp, referCurrExp, referCurrCode, countryCode, transCurrCode, referCurrCon);
    }

    @Override
    public PosEmvParam[] newArray(int size) {
        return new PosEmvParam[size];
    }
}
