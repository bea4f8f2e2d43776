/*
 * Carries one int print state across Binder as a Parcelable; writeToParcel writes mState and
 * CREATOR reads it back.
 */
package com.pos.sdk.printer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer's print state passed over Binder.
 */
public class PosPrintStateInfo implements Parcelable {

    public int mState;                   // print state, as in PosConstants.ACTION_PRINTER_STATE_CHANGED

    public PosPrintStateInfo(int state) {
        this.mState = state;
    }

    public static final Creator<PosPrintStateInfo> CREATOR = new Creator<PosPrintStateInfo>() {
        public PosPrintStateInfo createFromParcel(Parcel in) {
            // Reads back exactly the one int that writeToParcel writes, so any added field must be
            // written and read in the same order.
            return new PosPrintStateInfo(in.readInt());
        }

        public PosPrintStateInfo[] newArray(int size) {
            return new PosPrintStateInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mState);
    }
}
