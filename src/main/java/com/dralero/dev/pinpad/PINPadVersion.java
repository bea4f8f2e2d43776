package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.HexUtil;
import com.dralero.dev.util.ParcelableUtil;

/**
 * 获取pin pad版本信息结果对象<br>
 * 用于返回pinpad相关版本信息
 */

public class PINPadVersion implements Parcelable{
    /**
     * boot硬件版本
     */
    private byte[] bootHardVer=new byte[16];
    /**
     * boot软件版本
     */
    private byte[] bootSoftVer=new byte[16];
    /**
     * boot编译时间
     */
    private byte[] bootBuildTime=new byte[32];
    /**
     * app硬件版本
     */
    private byte[] appHardVer=new byte[16];
    /**
     * app软件版本
     */
    private byte[] appSoftVer=new byte[16];
    /**
     * app编译时间
     */
    private byte[] appBuildTime=new byte[32];
    /**
     * set boot hard version byte array
     * @param bootHardVer the bootHardVer to set
     */
    public void setBootHardVer(byte[] bootHardVer) {
        // Replaces the preallocated array; the new length is not checked against the default size.
        this.bootHardVer = bootHardVer;
    }
    /**
     * set boot soft version byte array
     * @param bootSoftVer the bootSoftVer to set
     */
    public void setBootSoftVer(byte[] bootSoftVer) {
        this.bootSoftVer = bootSoftVer;
    }
    /**
     * set boot compile time
     * @param bootBuildTime the bootBuildTime to set
     */
    public void setBootBuildTime(byte[] bootBuildTime) {
        this.bootBuildTime = bootBuildTime;
    }
    /**
     * set app hard version byte array
     * @param appHardVer the appHardVer to set
     */
    public void setAppHardVer(byte[] appHardVer) {
        this.appHardVer = appHardVer;
    }
    /**
     * set app soft version byte array
     * @param appSoftVer the appSoftVer to set
     */
    public void setAppSoftVer(byte[] appSoftVer) {
        this.appSoftVer = appSoftVer;
    }
    /**
     * set app compile time
     * @param appBuildTime the appBuildTime to set
     */
    public void setAppBuildTime(byte[] appBuildTime) {
        this.appBuildTime = appBuildTime;
    }
    /**
     * get boot hard version
     * @return the bootHardVer hard version
     */
    public String getBootHardVer() {
        // Each getter converts the stored bytes with HexUtil.charBytesToString on every call,
        // rather than caching a string.
        return HexUtil.charBytesToString(bootHardVer);
    }
    /**
     * get boot soft version
     * @return the bootSoftVer
     */
    public String getBootSoftVer() {
        return HexUtil.charBytesToString(bootSoftVer);
    }
    /**
     * get boot compile time
     * @return the bootBuildTime
     */
    public String getBootBuildTime() {
        return HexUtil.charBytesToString(bootBuildTime);
    }
    /**
     * get app hard version
     * @return the appHardVer
     */
    public String getAppHardVer() {
        return HexUtil.charBytesToString(appHardVer);
    }
    /**
     * get app soft version
     * @return the appSoftVer
     */
    public String getAppSoftVer() {
        return HexUtil.charBytesToString(appSoftVer);
    }
    /**
     * get app compile time
     * @return the appBuildTime
     */
    public String getAppBuildTime() {
        return HexUtil.charBytesToString(appBuildTime);
    }
    /**
     * 为了实现Parcelable必须复写的方法
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * 为了实现Parcelable必须复写的方法
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The six arrays are written in a fixed order that the Parcel constructor reads back
        // identically. Reordering one side without the other mixes up every field.
        ParcelableUtil.writeByteArray(out, bootHardVer);
        ParcelableUtil.writeByteArray(out, bootSoftVer);
        ParcelableUtil.writeByteArray(out, bootBuildTime);
        ParcelableUtil.writeByteArray(out, appHardVer);
        ParcelableUtil.writeByteArray(out, appSoftVer);
        ParcelableUtil.writeByteArray(out, appBuildTime);
    }

    /**
     * Leaves the fixed-size default arrays in place until a setter replaces them.
     */
    public PINPadVersion(){}
    /**
     * 为了实现Parcelable必须复写的构造方法
     * @param in 通过{@link Parcelable.Creator}读出的数据
     */
    PINPadVersion(Parcel in){
        // Replaces the default arrays with whatever was written, so lengths follow the sender
        // rather than the 16 or 32 byte defaults.
        bootHardVer=ParcelableUtil.readByteArray(in);
        bootSoftVer=ParcelableUtil.readByteArray(in);
        bootBuildTime=ParcelableUtil.readByteArray(in);
        appHardVer=ParcelableUtil.readByteArray(in);
        appSoftVer=ParcelableUtil.readByteArray(in);
        appBuildTime=ParcelableUtil.readByteArray(in);
    }

    /**
     * Used by Parcel to rebuild instances through the package-private constructor.
     */
    public static final Parcelable.Creator CREATOR=new PINPadVersionCreator();
}
