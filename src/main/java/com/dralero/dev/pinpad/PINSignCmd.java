package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

/**
 * 签名验证命令<br>
 * 通过该类设置签名验证需要的参数
 */

public class PINSignCmd implements Parcelable{
    /**
     * M3 boot 签名类型
     */
    public static byte TYPE_M3_BOOT=0x11;

    /**
     * M3 app 签名类型
     */
    public static byte TYPE_M3_APP=0x12;

    /**
     * A10 boot 签名类型
     */
    public static byte TYPE_A10_BOOT=0x21;

    /**
     * A10 sys 签名类型
     */
    public static byte TYPE_A10_SYS=0x22;

    /**
     * A10 app 签名类型
     */
    public static byte TYPE_A10_APP=0x23;
    /**
     * 系统签名类型
     */
    private byte type;
    /**
     * 签名内容hash
     */
    private byte[] hash;
    /**
     * 签名
     */
    private byte[] sign;

    /**
     * 消息正文
     */
    private byte[] msg;

    /**
     * set signce type
     * @param type the type to set
     * @see {@code TYPE_*}
     */
    public void setType(byte type) {
        this.type = type;
    }

    /**
     * set signce hash
     * @param hash the hash to set
     */
    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    /**
     * set signce sign
     * @param sign the sign to set
     */
    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    /**
     * Builds the type byte, then hash, sign and msg as raw bytes with no length prefixes. Null
     * parts are skipped, so the bytes alone do not mark where one part ends and the next begins.
     */
    public byte[] getCmd() {
        ByteArrayOutputStream byteBuffer=new ByteArrayOutputStream();
        byteBuffer.write(type);
        //依次添加非空的hash、签名和消息
        if (hash != null)
            byteBuffer.write(hash,0,hash.length);
        if (sign != null)
            byteBuffer.write(sign,0,sign.length);
        if (msg != null)
            byteBuffer.write(msg,0,msg.length);
        return byteBuffer.toByteArray();
    }
    /**
     * 为了实现Parcelable必须复写的方法
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * 为了实现Parcelable必须复写的方法
     * @hide
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor below.
        out.writeByte(type);
        ParcelableUtil.writeByteArray(out, hash);
        ParcelableUtil.writeByteArray(out, sign);
        ParcelableUtil.writeByteArray(out, msg);
    }
    /**
     * 为了实现Parcelable必须复写的构造方法
     * @param in 通过{@link Parcelable.Creator}读出的数据
     */
    PINSignCmd(Parcel in){
        type=in.readByte();
        hash=ParcelableUtil.readByteArray(in);
        sign=ParcelableUtil.readByteArray(in);
        msg=ParcelableUtil.readByteArray(in);
    }
    public PINSignCmd(){}
    /**
     * 为了实现Parcelable所需的CREATOR
     * @hide
     */
    public static final Parcelable.Creator CREATOR=new PINSignCmdCreator();
}
