package com.dralero.mid.inf;

import com.dralero.mid.bean.PINPadUtil$EDRSACmd;
import com.dralero.mid.bean.PINPadUtil$EDSCmd;
import com.dralero.mid.bean.PINPadUtil$GetMacCmd;
import com.dralero.mid.bean.PINPadUtil$GetPINCmd;
import com.dralero.mid.bean.PINPadUtil$GetPINPadVersion;
import com.dralero.mid.bean.PINPadUtil$PINPadEventListener;
import com.dralero.mid.bean.PINPadUtil$PINSignCmd;
import com.dralero.mid.util.KeyEventCallBack;
import com.dralero.mid.util.ProduceTestCallBack;

/**
 * PinPad command interface.
 */
public interface PINPadDevInf {
    public void open() throws Exception;

    public void close() throws Exception;

    /**
     * Raw command path that returns the pad's reply bytes, outside the typed command helpers
     * below.
     */
    public byte[] sendCmd(byte[] cmd) throws Exception;

    /**
     * 0180获取pin密文，0201获取pin
     *
     * @param cmd 0x20-crypted pin,0x21-plain pin text.
     *            0x 10-crypted pin(never timeout).
     */
    public void signed(PINPadUtil$PINSignCmd cmd) throws Exception;

    /*
     * 参数设置相关
     */

    /**
     * 密码键盘参数设置
     *
     * @param timeout
     * @param lietener 保留参数
     * @throws Exception
     */
    public void paramSetting(byte timeout, KeyEventCallBack lietener) throws Exception;

    /**
     * Ends the session begun by paramSetting. Per the eventListener notes, it also cancels the
     * listener registered for that session.
     */
    public void cancelParamSetting(byte timeout) throws Exception;

    /**
     * 密码键盘校验pin密码命令
     *
     * @param timeout
     * @param lietener 保留参数
     * @throws Exception
     */
    public void verifyPSW(byte timeout, KeyEventCallBack lietener) throws Exception;

    /**
     * Counterpart to verifyPSW, taking the timeout in the same byte form.
     */
    public void cancelVerifyPSW(byte timeout) throws Exception;

    /**
     * 密码输入法运算密文
     *
     * @param pinCmd
     * @param keyListener
     * @return
     * @throws Exception
     */
    public byte[] getPin(PINPadUtil$GetPINCmd pinCmd, KeyEventCallBack keyListener) throws Exception;

    /**
     * 取消获取pin
     *
     * @throws Exception
     */
    public void cancelGetPin() throws Exception;


    /**
     * 主动停止获取pin。<br></br>
     * 调用该函数之前，必须保证getPin已经被调用
     *
     * @throws Exception
     */
    public void confirmGetPin() throws Exception;

    /**
     * Encrypt external data [key:TAK Tri DES].
     *
     * @param data in sequence [dataLen(1 byte) + data(dataLen bytes)]
     * @return
     * @throws Exception
     */
    public byte[] encrypt(byte data[]) throws Exception;

    /**
     * Encrypt and decrypt data and storage to Card,ADDR 0x88~0xDF,LEN 0x28byte.
     *
     * @param cmd
     * @return
     * @throws Exception
     */
    public byte[] encryptAndDecryptAndStorage(PINPadUtil$EDSCmd cmd) throws Exception;

    /**
     * Encrypt and decrypt data.
     *
     * @param cmd
     * @return
     * @throws Exception
     */
    public byte[] encryptAndDecryptRSA(PINPadUtil$EDRSACmd cmd) throws Exception;

    /**
     *
     *
     * @param data
     * only econtent part example:[content]
     * @return byte[32]
     * hash sha256 data
     * @throws Exception
     */
    public byte[] getAuthCode(byte[] data) throws Exception;

    /**
     * Encrypt data to MAC(8~16 bytes).
     *
     * @param cmd
     * @return
     * @throws Exception
     */
    public byte[] getMac(PINPadUtil$GetMacCmd cmd) throws Exception;

    /**
     * Single-argument form. The 8-byte variant below also takes the number of the key to encrypt
     * with.
     */
    public byte[] encryptData(byte[] value_Datas) throws Exception;

    public byte[] encryptData8Byte(byte[] value_Datas, byte[] encryptKeyNum) throws Exception;

    public void exFlashStorageCmd(byte[] packData) throws Exception;

    /**
     * Put pinpad into sleep mode.
     *
     * @throws Exception
     */
    public void sleep() throws Exception;

    /**
     * 函数功能：<br></br>
     * 1、通讯测试，测试串口是否正常，返回状态0表示成功<br></br>
     * <br></br>
     *
     * @return
     * 返回结构 1byte状态+18byte硬件版本+42byte软件版本<br></br>
     * @throws Exception
     */
    public PINPadUtil$GetPINPadVersion getPinpadVer() throws Exception;

    /**
     * Returns an int result in addition to whatever the test callback reports.
     */
    public int produceTest(byte mode, ProduceTestCallBack testCallBack) throws Exception;

    public byte[] getRandom() throws Exception;

    /**
     * 设置输入超时时间
     *
     * @param timeout
     */
    public void setInputTimeOut(int timeout);

    /**
     * Time is passed as a long, so a value read here has the form setRTCTime takes.
     */
    public long getRTCTime() throws Exception;

    public void setRTCTime(long timeStamps) throws Exception;

    /**
     * Returns the pad's reply bytes, unlike downloadKEK_WK, which returns nothing.
     */
    public byte[] downloadKEK(byte[] data) throws Exception;

    /**
     * 下载PIK、MAK、TDK密钥
     * 下载方式根据参数传递的参数校验值自动判断下载方式<br>
     * 参数校验值相同则为整体下载，参数校验值不同则为分散下载<br>
     * @param data
     * @return byte[]
     * @throws Exception
     */
    public byte[] downloadPIKMAKTDK(byte[] data)throws Exception;

    /**
     * 下载KEK&用户自定义密钥
     *
     * @param data     密钥内容
     * @throws Exception
     */
    public void downloadKEK_WK(byte[] data) throws Exception;

    /**
     * 服务器密码键盘监听（提前要执行paramSetting()）
     * 注册监听之后，只会在PINPad部件回调
     * 若有同样事件的其他监听会被取消
     * PINPadDevInf#cancelParamSetting调用后，取消对应的监听
     *
     * @param listener
     * @throws Exception
     */
    public void eventListener(PINPadUtil$PINPadEventListener listener) throws Exception;

    /**
     * 获取接触安全Pos电源电压状态
     *
     * @return 0x00 - 关闭    0x01 - 打开
     * @throws Exception
     */
    public byte secureContactStatus() throws Exception;

    /**
     * 获取pos测量接触位置短路信息
     *
     * @return
     * @throws Exception
     */
    public byte[] shortCircuitStatus() throws Exception;

    /**
     * 重置A10M3接触安全Pos处理器<br>
     * 0x01--ISP模式<br>
     * 0x02--复位模式（即接触安全Pos自己启动）<br>
     *
     * @param model ISP 软件升级模式（并需要密码锁上锁）<br>
     * 最后四位都要设置为0时，重启A10M3接触安全Pos处理器。<br>
     * @throws Exception
     */
    public void resetA10M3(byte model) throws Exception;

    /**
     * ISP模式upgrade模式
     *
     * @throws Exception
     */
    public void resetA10M3() throws Exception;

    /**
     * Returns nothing, so a failed download shows up only as a thrown exception.
     */
    public void downKEY(byte[] data) throws Exception;

    public void downTMK(byte[] clearKey,byte[] checkValue,byte keyIndex) throws Exception;

    public void setKeyVoice(byte flag) throws Exception;

    /**
     * Argument order differs from downTMK: index and type come first, then the clear key and check
     * value.
     */
    public void downTek(byte keyindex,byte keytype,byte[] clearKey,byte[] checkValue) throws Exception;

    /**
     * The baud rate is a single byte code, not the int rate taken by the serial port interfaces.
     */
    public void setBaudrate(byte baudrate) throws Exception;

    /**
     * Index, type and version are separate bytes, placed ahead of the encrypted key and its check
     * value.
     */
    public void downloadKEKEncryptKEK(byte keyIndex,byte keyType,byte keyVersion,byte[] encryptData,byte[] checkValue) throws Exception;

    public byte[] downloadExternalPinpadKey(byte encryptedKeyIndex, byte encryptKeyIndex, byte[] port_data, byte[] checkValue, byte[] encryptKeyData) throws Exception;
}
