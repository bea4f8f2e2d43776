/*
 * Wraps a bound pin pad service in one lazily created manager that forwards each call unchanged to
 * the IExternalPinPad proxy. The proxy is set only when the base class passes the binder to
 * onServiceStart. Until then mService is null, so a wrapper's call throws a NullPointerException
 * that its own catch absorbs. Every wrapper catches any Exception, prints the stack trace and
 * falls back: void methods return silently, byte-array and version methods return null,
 * dirSecurityAuthenticate returns 3, and the two callback-based PIN methods report the failure to
 * their callback. getVersion is the one method with logic of its own; it slices the device's
 * 50-byte version reply into named fields.
 */
package com.dralero.dev.externalpinpad;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;

/**
 * The private constructor makes getManager the only way to obtain an instance, and every public
 * method is a thin pass-through to the remote service.
 */
@DeviceName(bName = "dralero_device_externalpinpad_service",
        sName = "DeviceExternalPinPadService")
public class ExternalPinPadManagerOld extends AbstractDeviceManager {
    /**
     * The single shared instance. It stays null if the constructor threw, so later getManager
     * calls try to build it again.
     */
    private static ExternalPinPadManagerOld mInstance;
    /**
     * Binder proxy for the remote pin pad, null until onServiceStart runs. Each wrapper's catch
     * block covers calls made before that point.
     */
    private IExternalPinPad mService;
    /**
     * Bound to the main thread's Looper in the constructor, so anything posted through it runs on
     * the UI thread.
     */
    private Handler mHandler;

    /**
     * The super call may throw; getManager catches that and hands back null instead of an
     * instance.
     */
    private ExternalPinPadManagerOld(Context context) throws Exception {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the cached instance, creating it on first use. Once an instance exists, the context
     * passed on later calls is ignored. If construction throws, the trace is printed and null is
     * returned, so callers must check the result before using it.
     */
    public static ExternalPinPadManagerOld getManager(Context context) {
        if (mInstance == null)
            try {
                mInstance = new ExternalPinPadManagerOld(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return mInstance;
    }

    @Override
    protected void onServiceStart(IBinder service) {
        // asInterface turns the raw binder into a typed IExternalPinPad. From this point the
        // wrappers reach the device instead of falling into their catch blocks.
        mService = IExternalPinPad.Stub.asInterface(service);
    }

    /*** 1.PIN Pad的控制　***/
    //复位
    public void reset() {
        try {
            // Like every void wrapper here, a failure is only printed, so the caller gets no sign
            // that the reset did not reach the device.
            mService.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开逻辑通道
    public void open() {
        try {
            mService.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭通道
    public void close() {
        try {
            mService.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取随机数
    public byte[] getRandom() {
        try {
            // A null result means either the service itself returned null or the call failed, and
            // the caller cannot tell the two apart.
            return mService.getRandom();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***　2.文件管理***/
    //选择目录
    public void selectDirectory(byte sectorNo) {
        try {
            mService.selectDirectory(sectorNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***  3.PINPad挂失和恢复　***/

    //设置用户ID
    public void setUID(byte[] uid) {
        try {
            mService.setUID(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPSW(byte type, byte[] psw) {
        try {
            mService.setPSW(type, psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //目录安全认证，出错时返回3
    public byte dirSecurityAuthenticate(byte type, byte[] psw, byte[] date) {
        try {
            // A genuine service answer of 3 and a caught failure both come back as 3, so that
            // value alone does not show whether the device was reached.
            return mService.dirSecurityAuthenticate(type, psw, date);
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    //发布密码键盘
    public byte[] publishPINPad(byte[] responselogid, byte[] childDirNum, byte filelistlen, byte[] disticline, byte[] lockstate) {
        try {
            // Returns the service's byte array as is; null covers both a failed call and a null
            // reply.
            return mService.publishPINPad(responselogid, childDirNum, filelistlen, disticline, lockstate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //恢复密码键盘
    public byte[] restorePINPad(byte[] responselogid, byte[] disticline) {
        try {
            return mService.restorePINPad(responselogid, disticline);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 　4.管理密钥
     **/
    //下传密钥加密密钥
    public void downKEY(byte[] key) {
        try {
            mService.downKEY(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //主密钥下载
    public void downTMK(byte[] tmk, byte[] verify, byte seckey) {
        try {
            mService.downTMK(tmk, verify, seckey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadMkey1(byte type, byte scindex, byte mkeyIndex, byte[] xordata, byte[] mbkey, byte[] keysum) {
        try {
            mService.downloadMkey1(type, scindex, mkeyIndex, xordata, mbkey, keysum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Still forwards to the service despite the deprecation, with the same print-and-ignore
     * handling on failure.
     */
    @Deprecated
    public void downloadMkey2(byte pkeyNo, byte enabledpin, byte[] orgdate) {
        try {
            mService.downloadMkey2(pkeyNo, enabledpin, orgdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PIK密钥选择
    public byte[] selectPIK(byte keyindex, byte isSpeialEn, byte[] uid, byte[] Logid) {
        try {
            // Returns the service's answer directly, or null if the call failed.
            return mService.selectPIK(keyindex, isSpeialEn, uid, Logid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*** 5. PIN码处理　***/
    //生成PIN密文
    public void getPinWithMethodOne(PinInfo info, IPinPadInputPinCallback cb) {
        try {
            // The PIN result arrives through cb. If this call itself throws, cb is told of the
            // failure as a reading error.
            mService.getPinWithMethodOne(info, cb);
        } catch (Exception e) {
            e.printStackTrace();
            ExternalPinPadManager.pinCallFailed(cb, e);
        }
    }

    public void getPinWithMethodTwo(PinInfo info, IPinPadInputPinCallback cb) {

        try {
            // Same as method one: the result comes only through cb, which also hears of a failed
            // call.
            mService.getPinWithMethodTwo(info, cb);
        } catch (Exception e) {
            e.printStackTrace();
            ExternalPinPadManager.pinCallFailed(cb, e);
        }
    }

    public byte[] getPinModeOne(byte paddingSign, int pinMin, int pinMax,
                                byte[] date, byte[] log, int timeOutMS) {
        try {
            // Unlike the two callback methods above, the mode and block methods return their
            // result directly. They give null on any failure, with no callback to explain why.
            return mService.getPinModeOne(paddingSign, pinMin, pinMax, date, log, timeOutMS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getPinModeTwo(byte paddingSign, int pinMin, int pinMax,
                                byte[] date, byte[] log, int timeOutMS) {
        try {
            return mService.getPinModeTwo(paddingSign, pinMin, pinMax, date, log, timeOutMS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getPinModeOneWithDisperse(byte seckeyNo,
                                            byte scindex,
                                            int pinMin,
                                            int pinMax,
                                            byte[] date,
                                            byte[] disperseData,
                                            byte[] timelimit,
                                            int timeout) {
        try {
            return mService.getPinModeOneWithDisperse(seckeyNo, scindex, pinMin, pinMax, date, disperseData, timelimit, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getPinModeTwoWithDisperse(byte seckeyNo,
                                            byte scindex,
                                            int pinMin,
                                            int pinMax,
                                            byte[] date,
                                            byte[] disperseData,
                                            byte[] timelimit,
                                            int timeout) {
        try {
            return mService.getPinModeTwoWithDisperse(seckeyNo, scindex, pinMin, pinMax, date, disperseData, timelimit, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getPinBlockOne(byte seckeyNo, byte scindex, int pinMin, int pinMax, byte[] date, int isDisperse, byte[] earthdata, byte[] timelimit, int timeout) {
        try {
            return mService.getPinBlockOne(seckeyNo, scindex, pinMin, pinMax, date, isDisperse, earthdata, timelimit, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getPinBlockTwo(byte seckeyNo, byte scindex, int pinMin, int pinMax, byte[] date, int isDisperse, byte[] earthdata, byte[] timelimit, int timeout) {
        try {
            return mService.getPinBlockTwo(seckeyNo, scindex, pinMin, pinMax, date, isDisperse, earthdata, timelimit, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //Mac处理
    public byte[] getMac(byte seckeyNo, byte scindex, byte macMaxLength, byte[] disperseData, byte[] macInput) {
        try {
            // The MAC bytes come straight from the service; null stands for any failure, including
            // a call made before the service was bound.
            return mService.getMac(seckeyNo, scindex, macMaxLength, disperseData, macInput);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*** 6.加解密服务 ***/
    public byte[] encryptData(byte pikID, byte enType, byte[] plain, byte[] reserved) {
        try {
            // The encryption runs in the remote service; this wrapper only passes the bytes
            // through and turns any failure into null.
            return mService.encryptData(pikID, enType, plain, reserved);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void tranEncryptData(byte makID, byte enType, byte[] encDate) {
        try {
            mService.tranEncryptData(makID, enType, encDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encryptDataWithDisperse(byte pikID, byte enType, byte[] disperse, byte[] plain) {
        try {
            return mService.encryptDataWithDisperse(pikID, enType, disperse, plain);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*** 7.其它功能 ***/
    //显示信息
    public void display(boolean light, boolean voice, boolean attr, boolean screen,
                        byte[] str, byte[] inputLine) {
        try {
            // Each flag and byte array is sent unchanged; nothing here checks the arrays for null
            // or length.
            mService.display(light, voice, attr, screen, str, inputLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置时间
    public byte[] setTime(byte c, byte y, byte mon, byte day, byte h, byte m, byte s, byte weekday, byte[] reseved) {
        try {
            // All time fields travel as single bytes to the service. The returned array is
            // whatever the device answers, or null on failure.
            return mService.setTime(c, y, mon, day, h, m, s, weekday, reseved);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取时间
    public byte[] getTime() {
        try {
            return mService.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearWKey(byte index, byte enablepin, byte[] reseved) {
        try {
            mService.clearWKey(index, enablepin, reseved);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分散工作密钥
    public void disperseWkey(byte pikID, byte makID, byte tdkID, byte[] key, byte[] disperse, byte[] checkvalue) {
        try {
            mService.disperseWkey(pikID, makID, tdkID, key, disperse, checkvalue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] readLog(byte toDAT, byte enablepin, byte flag, byte loglabel, byte[] limitdate) {
        try {
            return mService.readLog(toDAT, enablepin, flag, loglabel, limitdate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a version object from the raw reply only when that reply is exactly 50 bytes long.
     * Any other reply, or a failed call, yields null.
     */
    public ExternalPINpadUtil.ExternalPINPadVersion getVersion() {
        try {
            // Created before the call, but returned only after every field has been filled.
            ExternalPINpadUtil.ExternalPINPadVersion version = new ExternalPINpadUtil.ExternalPINPadVersion();
            byte[] data = mService.getVersion();
            if (data != null) {
                // The 50 bytes split as 8 hardware (0..7), 16 serial (8..23), 8 ID (24..31), 8 AX
                // (32..39), 2 NO (40..41) and 8 firmware (42..49). Since 8+16+8+8+2+8 = 50, every
                // byte lands in exactly one field, and a 49- or 51-byte reply falls through to
                // null.
                if (data.length == 50) {
                    //设备类型
                    byte[] buff = new byte[8];
                    // A fresh buffer is allocated for each field, so no array handed to a setter
                    // is overwritten by the next copy.
                    System.arraycopy(data, 0, buff, 0, buff.length);
                    version.setHardware(buff);
                    //sn
                    buff = new byte[16];
                    System.arraycopy(data, 8, buff, 0, buff.length);
                    version.setSn(buff);
                    //ID
                    buff = new byte[8];
                    System.arraycopy(data, 24, buff, 0, buff.length);
                    version.setId(buff);
                    //AX
                    buff = new byte[8];
                    System.arraycopy(data, 32, buff, 0, buff.length);
                    version.setAx(buff);
                    //NO
                    buff = new byte[2];
                    System.arraycopy(data, 40, buff, 0, buff.length);
                    version.setNo(buff);
                    //版本信息
                    buff = new byte[8];
                    System.arraycopy(data, 42, buff, 0, buff.length);
                    version.setFirm(buff);
                    return version;
                }
            }
            // Reached for a null reply or for any length other than 50.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //更新目录主控钥
    public byte[] updateMKey1(byte type, byte seckeyType, byte[] key, byte[] keySum, byte[] discperseData) {
        try {
            // The service's reply is returned unchanged, with null standing for any failure.
            return mService.updateMKey1(type, seckeyType, key, keySum, discperseData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //更新安全密钥主控钥
    public byte[] updateMKey2(byte mode, byte pikSign, byte[] PIK, byte[] PIKsum, byte makSign, byte[] MAK, byte[] MAKSum, byte tdkSign, byte[] TDK, byte[] TDKSum, byte[] discperseData) {
        try {
            return mService.updateMKey2(mode, pikSign, PIK, PIKsum, makSign, MAK, MAKSum, tdkSign, TDK, TDKSum, discperseData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] termMkeyParallelDownload(byte mkeyIndex, byte[] orgdata, byte[] earthdata) {
        try {
            // Same pass-through pattern: the device reply is returned as is, and null is returned
            // on any exception.
            return mService.termMkeyParallelDownload(mkeyIndex, orgdata, earthdata);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] factoryLogo() {
        try {
            return mService.factoryLogo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //工作密钥更新
    public void updateWKey(byte type, byte mkeyID, byte keyIndex, byte[] keyvalue, byte[] keysum, byte[] discperseData) {
        try {
            // Void, so a failed key update only prints a trace and the caller sees nothing.
            mService.updateWKey(type, mkeyID, keyIndex, keyvalue, keysum, discperseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] setBps(byte channel, byte bps, byte[] reversed) {
        try {
            // Returns the service's reply for the channel change, or null if the call threw.
            return mService.setBps(channel, bps, reversed);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //取消当前等待输入的pin
    public void cancelGetPin() {
        // An exception here is printed and swallowed, so the caller cannot learn whether the
        // cancel reached the device.
        try {
            mService.cancelGetPin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver for the four outcomes of a PIN read. An error carries the device status byte and
     * its text; a timeout and a cancel carry nothing; a success carries the PIN block bytes.
     */
    public interface OnPinPadListener {

        public void onReadingPinError(byte deviceStatus, String deviceStatusDesc);

        public void onReadPinTimeout();

        public void onReadPinCancel();

        /**
         * The final on the parameter only stops the implementation from reassigning it; the
         * array's contents can still be changed.
         */
        public void onReadPinSuccess(final byte[] pinPerAcctBlock);


    }
}
