/*
 * Recreates a PosEmvQPbocParam by reading, in writeToParcel order, the attribute array, then two
 * int-encoded flags (zero gives false, anything else true), then the two currency arrays, and
 * handing them to the full constructor.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

final class PosEmvQPbocParamCreator implements Parcelable.Creator<PosEmvQPbocParam>{
    @Override
    public PosEmvQPbocParam createFromParcel(Parcel source) {
        byte[] TerminalTransAttr = source.createByteArray();
        boolean IsElcOffRefund = source.readInt() == 0 ? false:true;
        boolean QFastBusFlag = source.readInt() == 0 ? false:true;
        byte[] cardCurrency51 = source.createByteArray();
        byte[] cardCurrency71 = source.createByteArray();

        return new PosEmvQPbocParam(TerminalTransAttr, IsElcOffRefund, QFastBusFlag, cardCurrency51, cardCurrency71);
    }

    @Override
    public PosEmvQPbocParam[] newArray(int size) {
        return new PosEmvQPbocParam[size];
    }
}
