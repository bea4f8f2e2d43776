/*
 * Holds a record made of a byte array, a single index byte and a second byte array, and passes it
 * between processes as a Parcelable. writeToParcel, readFromParcel and PosEmvRevocListCreator all
 * use the order array, byte, array, so a change to one must be mirrored in the other two.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvRevocList implements Parcelable {
    public byte[] ucRid = new byte[5];
    public byte ucIndex = 0x00;
    public byte[] ucCertSn = new byte[3];

    public PosEmvRevocList() {}
    /**
     * Keeps the given arrays by reference and does not check them against the 5- and 3-byte
     * defaults.
     */
    public PosEmvRevocList(byte[] rid, byte index, byte[] sn) {
        this.ucRid = rid;
        this.ucIndex = index;
        this.ucCertSn = sn;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(ucRid);
        dest.writeByte(ucIndex);
        dest.writeByteArray(ucCertSn);
    }

    /**
     * Replaces all three fields in place, reading in writeToParcel order.
     */
    public void readFromParcel(Parcel source) {
        ucRid = source.createByteArray();
        ucIndex = source.readByte();
        ucCertSn = source.createByteArray();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PosEmvRevocList:");
        builder.append("ucRid= " + PosUtils.bytesToHexString(ucRid) + ", ");
        // The index byte prints as signed decimal, so 0xFF shows as -1.
        builder.append("ucIndex= " + ucIndex + ", ");
        builder.append("ucCertSn= " + PosUtils.bytesToHexString(ucCertSn));
        return builder.toString();
    }

    public static final Creator<PosEmvRevocList> CREATOR = new PosEmvRevocListCreator() ;
}
