/*
 * Builds a PosEmvRevocList by reading the first array, the index byte and the second array in
 * writeToParcel order, then passing them to the three-argument constructor.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

final class PosEmvRevocListCreator implements Parcelable.Creator<PosEmvRevocList>{
    @Override
    public PosEmvRevocList createFromParcel(Parcel source) {
        byte[] ucRid = source.createByteArray();
        byte ucIndex = source.readByte();
        byte[] ucCertSn = source.createByteArray();
        return new PosEmvRevocList(ucRid, ucIndex, ucCertSn);
    }

    @Override
    public PosEmvRevocList[] newArray(int size) {
        return new PosEmvRevocList[size];
    }
}
