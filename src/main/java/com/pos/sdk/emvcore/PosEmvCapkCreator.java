/*
 * Rebuilds a PosEmvCapk from a Parcel by reading its ten fields in the order
 * PosEmvCapk.writeToParcel wrote them and handing them to the full constructor. It is
 * package-private and reached only through PosEmvCapk.CREATOR.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

final class PosEmvCapkCreator implements Parcelable.Creator<PosEmvCapk> {
    public PosEmvCapk createFromParcel(Parcel source) {
        byte[] RID = source.createByteArray();
        byte KeyID = source.readByte();
        byte HashInd = source.readByte();
        byte ArithInd = source.readByte();
        int ModulLen = source.readInt();
        byte[] Modul = source.createByteArray();
        int ExponentLen = source.readInt();
        byte[] Exponent = source.createByteArray();
        byte[] ExpDate = source.createByteArray();
        byte[] CheckSum = source.createByteArray();

        return new PosEmvCapk(RID, KeyID, HashInd, ArithInd, ModulLen, Modul, ExponentLen, Exponent, ExpDate, CheckSum);
    }

    @Override
    public PosEmvCapk[] newArray(int size) {
        // Returns an array whose slots are all null.
        return new PosEmvCapk[size];
    }
}
