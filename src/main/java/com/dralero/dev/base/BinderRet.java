/*
 * Carries a Binder call's status code together with an optional byte array and an optional
 * Parcelable result across processes. writeToParcel writes ret, then obj, then the data length and
 * bytes. The private Parcel constructor, reached through CREATOR, reads them back in the same
 * order, so both sides must keep that order.
 */
package com.dralero.dev.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Binder data respone of its own defined
 */
public class BinderRet implements Parcelable {
    private int ret;
    private byte[] data;
    private Parcelable obj;
    public static final Creator<BinderRet> CREATOR = new Creator<BinderRet>() {
        public BinderRet createFromParcel(Parcel parcel) {
            return new BinderRet(parcel);
        }

        public BinderRet[] newArray(int i) {
            return new BinderRet[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public BinderRet(int ret, byte[] data, Parcelable obj) {
        this.ret = ret;
        this.data = data;
        this.obj = obj;
    }

    public BinderRet(int ret, Parcelable obj) {
        this.ret = ret;
        this.data = null;
        this.obj = obj;
    }

    public BinderRet(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setObj(Parcelable obj) {
        this.obj = obj;
    }

    public Parcelable getObj() {
        return obj;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ret);
        parcel.writeParcelable(obj, i);
        if (data == null) {
            // -1 marks a null array, so null and an empty array (length 0) come back as different
            // values after the round trip.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(data.length);
            parcel.writeByteArray(data);
        }
    }

    private BinderRet(Parcel parcel) {
        ret = parcel.readInt();
        // Uses this class's loader so the Parcelable's concrete class can be found while
        // unparcelling.
        obj = parcel.readParcelable(BinderRet.class.getClassLoader());
        int len = parcel.readInt();
        if (len >= 0) {
            data = new byte[len];
            parcel.readByteArray(data);
        }
    }
}
