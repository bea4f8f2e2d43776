package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads three ints, then a long, matching writeToParcel. Changing a type on one side only misreads
 * that field and every one after it.
 */
final class PosEmvTmecParamCreator implements Parcelable.Creator<PosEmvTmecParam>{
    @Override
    public PosEmvTmecParam createFromParcel(Parcel source) {
        int ectsiFlg = source.readInt();                //Electronic cash terminal support indicator flag
        int ectsiValue = source.readInt();              //Electronic cash terminal support indicator value
        int ecttlFlg = source.readInt();                //Electronic cash terminal transaction limit flag
        long ecttlVal = source.readLong();              //Electronic cash terminal transaction limit value

        return new PosEmvTmecParam(ectsiFlg, ectsiValue, ecttlFlg, ecttlVal);
    }

    @Override
    public PosEmvTmecParam[] newArray(int size) {
        return new PosEmvTmecParam[size];
    }
}
