/*
 * Holds the settings for one PIN entry request and turns them into the command bytes sent for it.
 * Callers fill the fields through the setters, then call getCmd with the encrypted PIN. getCmd
 * packs six of the settings into a single mode byte through getMode, and appends the random number
 * and card number only when the encryption mode, key selection and card flag call for them. The
 * same settings also cross process boundaries as a Parcelable, where writeToParcel and the Parcel
 * constructor must handle fields in the same order. Display options such as the mask, input box
 * and keyboard layout travel only in the parcel and never enter the command bytes.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取pin输入命令<br>
 * 使用者通过设置该类，来设置获取pin的相关参数
 */

public class GetPinCmd implements Parcelable {
    /*************************************************************************************
     *** 参数常量定义
     ************************************************************************************/
    /**
     * ISO0加密模式，对应pin模式0
     */
    public static byte MODE_ISO_ENCRYPT_ZERO = (byte) 0;
    /**
     * ISO1加密模式，对应pin模式1
     */
    public static byte MODE_ISO_ENCRYPT_ONE = (byte) 1;
    /**
     * ISO2加密模式，对应pin模式2
     */
    public static byte MODE_ISO_ENCRYPT_TWO = (byte) 2;
    /**
     * ISO3加密模式，对应pin模式3
     */
    public static byte MODE_ISO_ENCRYPT_THREE = (byte) 3;
    /**
     * ISO4加密模式，对应pin模式4
     */
    public static byte MODE_ISO_ENCRYPT_FOUR = (byte) 4;

    /**
     * 需要用卡上信息计算PIN BLOCK
     */
    public static byte MODE_NEED_CARD = (byte) 1;

    /**
     * 不需要用卡上信息计算PIN BLOCK
     */
    public static byte MODE_NO_NEED_CARD = (byte) 0;

    /**
     * 单次输入
     */
    public static byte MODE_INPUT_TIMES_ONCE = (byte) 0;
    /**
     * 双次输入
     */
    public static byte MODE_INPUT_TIMES_TWICE = (byte) 1;
    /**
     * 加密方式选择依据：终端密钥
     */
    public static byte MODE_SELECT_PIN_MODE_WKEY = (byte) 0;

    /**
     * 加密方式选择依据：PROCESSKEY，需附带随机数
     */
    public static byte MODE_SELECT_PIN_MODE_PROCESSKEY = (byte) 1;


    /**
     * Sent unchanged as the first byte of getCmd's output.
     */
    private byte wKeyId = 0;

    /**
     * Placed in bits 4 to 6 of the mode byte, so values 0 to 4 fit without touching bit 7; getCmd
     * never appends the random number when this is ISO2.
     */
    private byte encryMode = MODE_ISO_ENCRYPT_ONE;

    /**
     * Defaults to 0, the value of MODE_NO_NEED_CARD; MODE_NEED_CARD sets bit 3 of the mode byte
     * and makes getCmd append cardNo.
     */
    private byte needCardCalc;

    /**
     * Bit 2 of the mode byte; it must be 0 or 1 or it spills into the bits above.
     */
    private byte inputTimes;

    /**
     * Bit 0 of the mode byte, ORed in unshifted, so only 0 or 1 leaves bits 1 and up untouched;
     * setPINMode and setPINEncryMode both write it, and getCmd compares it with
     * MODE_SELECT_PIN_MODE_PROCESSKEY.
     */
    private byte PINMode;

    /**
     * Kept as 0 or 1 by setUseSm4 and shifted to bit 7 of the mode byte; it is parcelled inside
     * the trailing extension array, not as a field of its own.
     */
    private byte isSm4;
    /**
     * 最小可输入长度
     */
    private byte min = 6;
    /******
     * 最大可输入值
     */
    private byte max = 6;
    /**
     * 卡号
     */
    private byte[] cardNo=null;

    /**
     * 随机数
     */
    private byte[] random;
    /**
     * 取消按钮是否可用
     */
    private boolean cancelable = true;
    /**
     * 是否显示密码按压时的星号
     */
    private boolean showMask = true;
    /**
     * 是否显示键盘输入框
     */
    private boolean showInputBox = false;
    /**
     * 是否随机键盘
     */
    private boolean randomKeybord = false;

    /**
     * Like isSm4, parcelled only through the trailing extension array.
     */
    private boolean cleanWhenBackspace=false;

    /**
     * 超时时间
     */
    private int timeout = 60 * 1000;
    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel keeps this default.
     */
    private String logo = "Examplepay";

    /**
     * 设置随机数
     *
     * @param random
     */
    public void setRandom(byte[] random) {
        this.random = random;
    }

    /**
     * 设置终端密钥ID
     *
     * @param wKeyId
     */
    public void setwKeyId(byte wKeyId) {
        this.wKeyId = wKeyId;
    }

    /**
     * @return 模式字节<br>
     * bit7：是否使用SM4<br>
     * bit4起：加密模式 参考 MODE_ISO_ENCRYPT_*<br>
     * bit3：是否需要卡号计算<br>
     * bit2：输入次数（单次、双次）<br>
     * bit1：是否不可取消<br>
     * bit0：pin模式
     */
    private byte getMode() {
        // Example: the defaults give 1<<4 = 0x10; SM4 on, ISO0, MODE_NEED_CARD, twice, not
        // cancelable and PINMode 1 give 0x80|0x08|0x04|0x02|0x01 = 0x8F. Bit 1 is inverted, so a
        // set bit means cancelling is not allowed.
        return (byte) ((isSm4 << 7) | (encryMode << 4) | (needCardCalc << 3)
                | (inputTimes << 2) |  ((cancelable?0:1) << 1)|(PINMode));
    }

    /**
     * 设置加密模式
     *
     * @param encryMode 加密模式 参考下面参数 {@code
     *                  }MODE_ISO_ENCRYPT_ZERO,MODE_ISO_ENCRYPT_ONE,MODE_ISO_ENCRYPT_TWO,
     *                  MODE_ISO_ENCRYPT_THREE,MODE_ISO_ENCRYPT_FOUR
     *                  mode: 0-ISO0 1-ISO1 2-ISO2 3-ISO3 4-ISO4<br>
     */
    public void setEncryMode(byte encryMode) {
        this.encryMode = encryMode;
    }

    /**
     * @param useSm4 是否使用SM4加密
     */
    public void setUseSm4(boolean useSm4) {
        isSm4 = (byte) (useSm4 ? 1 : 0);
    }

    /**
     * 设置需要卡信息
     *
     * @param needCardCalc {@code
     *                     }MODE_NEED_CARD,MODE_NO_NEED_CARD
     */
    public void setNeedCardCalc(byte needCardCalc) {
        this.needCardCalc = needCardCalc;
    }

    /**
     * @param inputTimes {@code
     *                   }MODE_INPUT_TIMES_ONCE,MODE_INPUT_TIMES_TWICE
     */
    public void setInputTimes(byte inputTimes) {
        this.inputTimes = inputTimes;
    }

    /**
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * @return the inputTimes
     */
    public byte getInputTimes() {
        return inputTimes;
    }

    /**
     * @param pinMode
     */
    public void setPINEncryMode(byte pinMode) {
        this.PINMode = pinMode;
    }

    /**
     * 最小可输入长度
     *
     * @param min the min to set
     */
    public void setMin(byte min) {
        // min and max are only carried in the parcel; getCmd does not send them.
        this.min = min;
    }

    /**
     * 最大可输入长度
     *
     * @param max the max to set
     */
    public void setMax(byte max) {
        this.max = max;
    }

    /**
     * 传入卡号
     *
     * @param cardNo the cardNo to set
     */
    public void setCardNo(byte[] cardNo) {
        // Decodes here and re-encodes below with the platform default charset.
        String tmp = new String(cardNo);
        // Keeps the 12 characters before the last one; for the 19 digits 1234567890123456789 that
        // is 789012345678. Fewer than 13 characters makes substring throw
        // StringIndexOutOfBoundsException.
        tmp = tmp.substring(tmp.length() - 13, tmp.length() -1);
        // Four '0' characters in front give 16 bytes, here 0000789012345678.
        tmp = "0000" + tmp;
        this.cardNo = tmp.getBytes();
    }
    /**
     * 传入卡号
     *
     * @param cardNo the cardNo to set
     */
    public void setRawCardNo(byte[] cardNo) {
        // Stores the array as given, with none of the trimming or padding setCardNo does; getCmd
        // appends it verbatim.
        this.cardNo = cardNo;
    }
    /**
     * @return the pinMode
     */
    public byte getPINMode() {
        return PINMode;
    }

    /**
     * 设置pin key选择方式
     *
     * @param pinMode {@code MODE_SELECT_PIN_MODE_WKEY}
     */
    public void setPINMode(byte pinMode) {
        // Writes the same PINMode field as setPINEncryMode, so whichever runs last wins.
        this.PINMode = pinMode;
    }

    /**
     * @return the wKeyId
     */
    public byte getwKeyId() {
        return wKeyId;
    }

    /**
     * @return the encryMode
     */
    public byte getEncryMode() {
        return encryMode;
    }

    /**
     * @return the needCardCalc
     */
    public byte getNeedCardCalc() {
        return needCardCalc;
    }

    /**
     * @return the min
     */
    public byte getMin() {
        return min;
    }

    /**
     * @return the max
     */
    public byte getMax() {
        return max;
    }

    /**
     * @return the cardNo
     */
    public byte[] getCardNo() {
        return cardNo;
    }

    /**
     * @return the random
     */
    public byte[] getRandom() {
        return random;
    }

    /**
     * 获取取消按钮是否可用
     * @return
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 是否显示密码按压时的星号
     */
    public boolean isShowMask() {
        return showMask;
    }

    /**
     * 是否显示键盘输入框
     */
    public boolean isShowInputBox() {
        return showInputBox;
    }

    /**
     * 设置是否显示密码按压时的星号
     */
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    /**
     * 设置是否显示键盘输入框
     */
    public void setShowInputBox(boolean showInputBox) {
        this.showInputBox = showInputBox;
    }

    /**
     * 是否随机键盘
     */
    public boolean isRandomKeybord() {
        return randomKeybord;
    }

    /**
     * 设置是否随机键盘
     */
    public void setRandomKeybord(boolean randomKeybord) {
        this.randomKeybord = randomKeybord;
    }

    /**
     * 当退格时，是否清除输入内容
     */
    public void setCleanInputWhenBackspace(boolean cleanWhenBackspace){
        this.cleanWhenBackspace=cleanWhenBackspace;
    }
    /**
     * 是否当退格时，清除输入内容
     */
    public boolean isCleanInputWhenBackspace(){
        return this.cleanWhenBackspace;
    }
    /**
     * get time out
     *
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * 设置自定义logo
     * @param logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 获取命令字节
     *
     * @param enPsw 加密密码
     * @return 命令字节
     */
    public byte[] getCmd(byte[] enPsw) throws IOException {
        //协议格式
        //wKeyID + byEncryptKenType + byPinLen + byPINENC + (random) + (cardNo)
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(wKeyId);
        data.write(getMode());
        // The length is cast to one byte, so it is exact only for encrypted PINs of 0 to 255
        // bytes; the whole array follows regardless.
        data.write((byte) enPsw.length);
        data.write(enPsw, 0, enPsw.length);
        //非ISO2且为PROCESSKEY模式时，添加随机数
        if (encryMode!= MODE_ISO_ENCRYPT_TWO && PINMode == MODE_SELECT_PIN_MODE_PROCESSKEY) {
            // random must be set before getCmd when this branch runs, because writing a null array
            // throws NullPointerException.
            data.write(random);
        }
        //计算需要卡信息,则添加卡号
        if (needCardCalc == MODE_NEED_CARD) {
            // cardNo is whatever setCardNo or setRawCardNo last stored; a null value here throws
            // as well.
            data.write(cardNo);
        }
        // Example with defaults and an 8-byte encrypted PIN: 00, 10, 08, then the 8 bytes, 11
        // bytes in all, since ISO1 with PINMode 0 adds no random number and card data is off.
        return data.toByteArray();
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
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format: the Parcel constructor reads the same fields
        // in the same order, so both must change together.
        dest.writeByte(wKeyId);
        dest.writeByte(encryMode);
        dest.writeByte(needCardCalc);
        dest.writeByte(inputTimes);
        dest.writeByte(PINMode);
        dest.writeByte(min);
        dest.writeByte(max);
        ParcelableUtil.writeByteArray(dest, cardNo);
        ParcelableUtil.writeByteArray(dest, random);
        // Booleans go out as ints 1 or 0 and are read back by comparing with 1.
        dest.writeInt(cancelable ? 1 : 0);
        dest.writeInt(showMask ? 1 : 0);
        dest.writeInt(showInputBox ? 1 : 0);
        dest.writeInt(randomKeybord ? 1 : 0);
        dest.writeInt(timeout);
        // isSm4 and cleanWhenBackspace travel together as a two-byte array written last, after
        // timeout.
        ByteArrayOutputStream expand = new ByteArrayOutputStream();
        expand.write(isSm4);
        expand.write((byte) (cleanWhenBackspace?1:0));
        ParcelableUtil.writeByteArray(dest, expand.toByteArray());
    }

    /**
     * 构造
     */
    public GetPinCmd() {
    }

    /**
     * 为了实现Parcelable必须复写的构造方法
     *
     * @param in 通过{@link Parcelable.Creator}读出的数据
     */
    GetPinCmd(Parcel in) {
        wKeyId = in.readByte();
        encryMode = in.readByte();
        needCardCalc = in.readByte();
        inputTimes = in.readByte();
        PINMode = in.readByte();
        min = in.readByte();
        max = in.readByte();
        cardNo = ParcelableUtil.readByteArray(in);
        random = ParcelableUtil.readByteArray(in);
        cancelable = in.readInt() == 1 ? true : false;
        showMask = in.readInt() == 1 ? true : false;
        showInputBox = in.readInt() == 1 ? true : false;
        randomKeybord = in.readInt() == 1 ? true : false;
        timeout = in.readInt();
        // Read last to match writeToParcel; when the array is empty, isSm4 and cleanWhenBackspace
        // keep their defaults of 0 and false.
        byte[] expand = ParcelableUtil.readByteArray(in);
        if(expand.length>0){
            isSm4=expand[0];
            // Once the array is non-empty it must hold at least two bytes, which writeToParcel
            // always writes.
            cleanWhenBackspace=expand[1]==1;
        }

    }

    /**
     * createFromParcel on this creator hands back a GetPinCmd rebuilt by the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new GetPinCmdCreator();
}
