/*
 * Carries a four-byte attribute array, two boolean flags and two optional byte arrays across
 * processes as a Parcelable. The booleans go out through writeInt. readFromParcel and
 * PosEmvQPbocParamCreator both decode them in the field order that writeToParcel uses, so all
 * three must change together.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvQPbocParam implements Parcelable{
    /**
     * This four-byte default applies only after the no-argument constructor; the full constructor
     * and readFromParcel replace the whole array.
     */
    public byte[] TerminalTransAttr = {0x36,(byte)0x80,0x00,(byte)0x80};
    public boolean IsElcOffRefund = false;
    public boolean QFastBusFlag = false;
    /**
     * Both arrays default to null, and writeByteArray with createByteArray returns null as null
     * after a parcel round trip.
     */
    public byte[] cardCurrency51 = null;
    public byte[] cardCurrency71 = null;

    public PosEmvQPbocParam(){}

    public PosEmvQPbocParam(byte[] TerminalTransAttr, boolean IsElcOffRefund, boolean QFastBusFlag,
                            byte[] cardCurrency51, byte[] cardCurrency71) {
        this.TerminalTransAttr = TerminalTransAttr;
        this.IsElcOffRefund = IsElcOffRefund;
        this.QFastBusFlag = QFastBusFlag;
        this.cardCurrency51 = cardCurrency51;
        this.cardCurrency71 = cardCurrency71;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(TerminalTransAttr);
        // Each flag goes out as int 1 or 0; readers treat any nonzero int as true, so a value of 2
        // written by another writer still reads back as true.
        dest.writeInt(IsElcOffRefund ? 1:0);
        dest.writeInt(QFastBusFlag ? 1:0);
        dest.writeByteArray(cardCurrency51);
        dest.writeByteArray(cardCurrency71);
    }

    /**
     * Refills this instance in place, using the same order and the same nonzero-means-true rule as
     * PosEmvQPbocParamCreator.
     */
    public void readFromParcel(Parcel source) {
        TerminalTransAttr = source.createByteArray();
        IsElcOffRefund = source.readInt() == 0 ? false : true;
        QFastBusFlag = source.readInt() == 0 ? false : true;
        cardCurrency51 = source.createByteArray();
        cardCurrency71 = source.createByteArray();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PosEmvQPbocParam:");
        builder.append("TerminalTransAttr= " + PosUtils.bytesToHexString(TerminalTransAttr) + ", ");
        builder.append("IsElcOffRefund= " + IsElcOffRefund + ", ");
        builder.append("QFastBusFlag= " + QFastBusFlag + ", ");
        builder.append("cardCurrency51= " + PosUtils.bytesToHexString(cardCurrency51) + ", ");
        builder.append("cardCurrency71= " + PosUtils.bytesToHexString(cardCurrency71));
        return builder.toString();
    }

    /**
     * Android finds this static field by name; the creator builds a fresh instance through the
     * five-argument constructor.
     */
    public static final Creator<PosEmvQPbocParam> CREATOR = new PosEmvQPbocParamCreator() ;
}
