/*
 * Carries a printer's hardware attributes as a Parcelable so they can cross the binder boundary.
 * writeToParcel, readFromParcel and CREATOR all use one fixed sequence of seven ints followed by
 * three strings, and changing one without the others misaligns every later field. readFromParcel
 * updates an existing instance, which lets a caller supply its own object to be filled, while
 * CREATOR builds a new one. The copy constructor and copyFrom duplicate every field and give the
 * copy its own String instances.
 */
package com.pos.sdk.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class PosPrinterInfo implements Parcelable {

    public int mId;                      // printer id
    public int mHavePaper;               // have paper?
    public int mType;                    // printer type
    public int mTemperature;             // printer temperature
    public int mLineCharactersCnt;       // Number of characters per line
    public int mPixelX;                  // X resolution
    public int mPixelY;                  // Y resolution
    public String mName;                 // name
    public String mAddress;              // address
    public String mVendor;               // vendor

    static public final Creator<PosPrinterInfo> CREATOR = new Creator<PosPrinterInfo>() {
        public PosPrinterInfo createFromParcel(Parcel in) {
            // same order as writeToParcel: seven ints, then three strings
            int id = in.readInt();
            int type = in.readInt();
            int pixel_x = in.readInt();
            int pixel_y = in.readInt();
            int have_paper = in.readInt();
            int temperature = in.readInt();
            int line_character = in.readInt();
            String name = in.readString();
            String address = in.readString();
            String vendor = in.readString();

            // The constructor takes name first, unlike the read order, so arguments are rearranged
            // here; swapping two int arguments such as pixel_x and pixel_y would still compile but
            // silently mix up the fields.
            PosPrinterInfo printerinfo = new PosPrinterInfo(
                    name,
                    id,
                    type,
                    pixel_x,
                    pixel_y,
                    have_paper,
                    temperature,
                    line_character,
                    address,
                    vendor);
            return printerinfo;
        }

        public PosPrinterInfo[] newArray(int size) {
            return new PosPrinterInfo[size];
        }
    };

    /**
     * Returns 0 because writeToParcel writes only ints and strings, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    // write to parcel
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format: id, type, pixel X, pixel Y, paper, temperature,
        // characters per line, then name, address, vendor. It differs from the field declaration
        // order, and readFromParcel and CREATOR must follow it exactly.
        out.writeInt(mId);
        out.writeInt(mType);
        out.writeInt(mPixelX);
        out.writeInt(mPixelY);
        out.writeInt(mHavePaper);
        out.writeInt(mTemperature);
        out.writeInt(mLineCharactersCnt);
        out.writeString(mName);
        out.writeString(mAddress);
        out.writeString(mVendor);
    }

    // read from parcel
    public void readFromParcel(Parcel out) {
        // The parameter is the source parcel despite its name; all ten fields are overwritten in
        // write order, so nothing of the previous state survives.
        mId = out.readInt();
        mType = out.readInt();
        mPixelX = out.readInt();
        mPixelY = out.readInt();
        mHavePaper = out.readInt();
        mTemperature = out.readInt();
        mLineCharactersCnt = out.readInt();
        mName = out.readString();
        mAddress = out.readString();
        mVendor = out.readString();
    }

    // Constructor
    public PosPrinterInfo() {
        // Id and temperature start at -1 and the strings start empty rather than null, so a
        // default instance can be written, printed or copied without null strings.
        this.mId = -1;
        this.mType = 0;
        this.mPixelX = 0;
        this.mPixelY = 0;
        this.mHavePaper = 0;
        this.mTemperature = -1;
        this.mLineCharactersCnt = 0;
        this.mName = "";
        this.mAddress = "";
        this.mVendor = "";
    }

    public PosPrinterInfo(
            String name, int id, int type, int pixel_x, int pixel_y,
            int have_paper, int temperature, int line_character) {
        this.mId = id;
        this.mType = type;
        this.mPixelX = pixel_x;
        this.mPixelY = pixel_y;
        this.mHavePaper = have_paper;
        this.mTemperature = temperature;
        this.mLineCharactersCnt = line_character;
        this.mName = name;
        // Address and vendor default to empty strings when only the hardware values are supplied.
        this.mAddress = "";
        this.mVendor = "";
    }

    public PosPrinterInfo(
            String name, int id, int type, int pixel_x, int pixel_y,
            int have_paper, int temperature, int line_character, String _address, String vendor) {
        this.mId = id;
        this.mType = type;
        this.mPixelX = pixel_x;
        this.mPixelY = pixel_y;
        this.mHavePaper = have_paper;
        this.mTemperature = temperature;
        this.mLineCharactersCnt = line_character;
        this.mName = name;
        this.mAddress = _address;
        this.mVendor = vendor;
    }

    public PosPrinterInfo(
            final PosPrinterInfo printerinfo)
    {
        // Throws NullPointerException if printerinfo is null or if any of its three string fields
        // is null, since new String requires a non-null argument.
        this.mId = printerinfo.mId;
        this.mType = printerinfo.mType;
        this.mPixelX = printerinfo.mPixelX;
        this.mPixelY = printerinfo.mPixelY;
        this.mHavePaper = printerinfo.mHavePaper;
        this.mTemperature = printerinfo.mTemperature;
        this.mLineCharactersCnt = printerinfo.mLineCharactersCnt;

        this.mName = new String(printerinfo.mName);
        this.mAddress = new String(printerinfo.mAddress);
        this.mVendor = new String(printerinfo.mVendor);
    }

    public void copyFrom(PosPrinterInfo printerinfo)
    {
        // Overwrites this instance with the same deep copy the copy constructor makes, under the
        // same non-null requirements on printerinfo and its strings.
        this.mId = printerinfo.mId;
        this.mType = printerinfo.mType;
        this.mPixelX = printerinfo.mPixelX;
        this.mPixelY = printerinfo.mPixelY;
        this.mHavePaper = printerinfo.mHavePaper;
        this.mTemperature = printerinfo.mTemperature;
        this.mLineCharactersCnt = printerinfo.mLineCharactersCnt;

        this.mName = new String(printerinfo.mName);
        this.mAddress = new String(printerinfo.mAddress);
        this.mVendor = new String(printerinfo.mVendor);
    }

    public String toString() {
        // Produces one line such as PosPrinterInfo:mId= 0, mType= 1, ..., mVendor= x, with fields
        // in wire order and any null string printed as null.
        StringBuilder buf = new StringBuilder();
        buf.append("PosPrinterInfo:");
        buf.append("mId= " + this.mId + ", ");
        buf.append("mType= " + this.mType + ", ");
        buf.append("mPixelX= " + this.mPixelX + ", ");
        buf.append("mPixelY= " + this.mPixelY + ", ");
        buf.append("mHavePaper= " + this.mHavePaper + ", ");
        buf.append("mTemperature= " + this.mTemperature + ", ");
        buf.append("mLineCharactersCnt= " + this.mLineCharactersCnt + ", ");
        buf.append("mName= " + this.mName + ", ");
        buf.append("mAddress= " + this.mAddress + ", ");
        buf.append("mVendor= " + this.mVendor);
        return buf.toString();
    }
}
