/*
 * Holds three int settings and one long setting, and parcels them with writeInt and writeLong in a
 * fixed order. readFromParcel and PosEmvTmecParamCreator read them back in that same order. No
 * field is checked for range, so any int or long value passes through unchanged.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

public class PosEmvTmecParam implements Parcelable {
    public int ucECTSIFlg = 0;
    public int ucECTSIVal = 0;
    public int ucECTTLFlg = 0;
    /**
     * This is the only long field, so it is written with writeLong and must be read with readLong;
     * reading it as an int would shift every later read in the parcel.
     */
    public long ulECTTLVal = 0;

    public PosEmvTmecParam() {}
    public PosEmvTmecParam(int ectsiFlg, int ectsiValue, int ecttlFlg, long ecttlVal) {
        this.ucECTSIFlg = ectsiFlg;
        this.ucECTSIVal = ectsiValue;
        this.ucECTTLFlg = ecttlFlg;
        this.ulECTTLVal = ecttlVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ucECTSIFlg);
        dest.writeInt(ucECTSIVal);
        dest.writeInt(ucECTTLFlg);
        dest.writeLong(ulECTTLVal);
    }

    /**
     * Replaces all four fields in place, reading in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        ucECTSIFlg = source.readInt();
        ucECTSIVal = source.readInt();
        ucECTTLFlg = source.readInt();
        ulECTTLVal = source.readLong();
    }

    @Override
    public String toString() {
        // Prints each field as a plain decimal number, with no hex formatting.
        StringBuilder builder = new StringBuilder("PosEmvTmecParam:");
        builder.append("ucECTSIFlg= " + ucECTSIFlg + ", ");
        builder.append("ucECTSIVal= " + ucECTSIVal + ", ");
        builder.append("ucECTTLFlg= " + ucECTTLFlg + ", ");
        builder.append("ulECTTLVal= " + ulECTTLVal);
        return builder.toString();
    }

    /**
     * Android finds this static field by name; the creator builds a new instance through the
     * four-argument constructor.
     */
    public static final Creator<PosEmvTmecParam> CREATOR = new PosEmvTmecParamCreator() ;
}
