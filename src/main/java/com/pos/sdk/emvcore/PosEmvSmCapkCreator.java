/*
 * Recreates a PosEmvSmCapk from a parcel by reading its ten fields into locals in the exact order
 * PosEmvSmCapk.writeToParcel wrote them. It then passes them to the full constructor, so a field
 * added to the class must be added here, in the writer and in readFromParcel.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

final class PosEmvSmCapkCreator implements Parcelable.Creator<PosEmvSmCapk> {

    @Override
    public PosEmvSmCapk createFromParcel(Parcel source) {
        byte[] rid = source.createByteArray();
        byte keyid = source.readByte();
        byte hashInd = source.readByte();
        byte arithInd = source.readByte();
        byte[] expDate = source.createByteArray();
        byte[] px = source.createByteArray();
        byte[] py = source.createByteArray();
        int expLen = source.readInt();
        byte[] exp = source.createByteArray();
        byte[] check = source.createByteArray();

        return new PosEmvSmCapk(rid, keyid, hashInd, arithInd, expDate, px, py, expLen, exp, check);
    }

    @Override
    public PosEmvSmCapk[] newArray(int size) {
        return new PosEmvSmCapk[size];
    }
}
