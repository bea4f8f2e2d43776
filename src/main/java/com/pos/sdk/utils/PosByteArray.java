/*
 * Parcelable holder pairing a byte array with a length, for passing raw bytes through a Parcel.
 * Only the array is written to the parcel; both CREATOR and readFromParcel rebuild len from the
 * array's length. For example, an object with len 4 and a 10-byte buffer arrives with len 10.
 */
package com.pos.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Byte buffer together with an explicit length field,
 * which can be passed through a Parcel.
 * <p/>
 */
public class PosByteArray implements Parcelable
{
    /** Data length, the default value is 0 */
    public int len;
    /** Data buffer, the default value is null */
    public byte[] buffer;

    public PosByteArray()
    {
        len = 0;
        buffer = null;
    }

    public PosByteArray(int size)
    {
        // Allocates a zero-filled buffer of exactly size bytes; a negative size throws
        // NegativeArraySizeException.
        len = size;
        buffer = new byte[len];
    }

    public PosByteArray(byte[] buf, int size)
    {
        len = size;
        // Keeps the caller's array by reference, so later changes to it show through this object.
        buffer = buf;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeByteArray stores the array length before the bytes, or -1 for null, which
        // createByteArray turns back into null.
        dest.writeByteArray(buffer);
    }

    public void readFromParcel(Parcel source)
    {
        buffer = source.createByteArray();
        // A null array leaves len at 0.
        len = (buffer != null) ? buffer.length : 0;
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PosByteArray:");
        stringBuilder.append("len= " + len + ", ");
        // Formats only the first len bytes of the buffer.
        stringBuilder.append("buffer= " + PosUtils.bytesToHexString(buffer, 0, len));
        return stringBuilder.toString();
    }

    /** Parcelable.Creator that instantiates PosByteArray objects */
    public static final Parcelable.Creator<PosByteArray> CREATOR =
            new Parcelable.Creator<PosByteArray>()
            {
                public PosByteArray createFromParcel(Parcel source)
                {
                    // Same decoding as readFromParcel, but into a new object.
                    byte[] buf = source.createByteArray();
                    int size = (buf != null) ? buf.length : 0;
                    PosByteArray obj = new PosByteArray(buf, size);
                    return obj;
                }

                public PosByteArray[] newArray(int size)
                {
                    return new PosByteArray[size];
                }
            };
}
