/*
 * Implements PINPadDevInf over PinPadManager: a call with a matching manager method forwards its
 * arguments and returns the manager's result, and a call without one throws an Exception from
 * unsupported whose message ends with the method's name. getPin is the one method that turns the
 * manager's asynchronous listener into a blocking return, using a one-slot queue that the listener
 * fills and the caller waits on. Besides the manager the object holds no state, so the order of
 * calls is left to the manager.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.pinpad.PinPadManager;
import com.dralero.mid.bean.PINPadUtil$EDRSACmd;
import com.dralero.mid.bean.PINPadUtil$EDSCmd;
import com.dralero.mid.bean.PINPadUtil$GetMacCmd;
import com.dralero.mid.bean.PINPadUtil$GetPINCmd;
import com.dralero.mid.bean.PINPadUtil$GetPINPadVersion;
import com.dralero.mid.bean.PINPadUtil$PINPadEventListener;
import com.dralero.mid.bean.PINPadUtil$PINSignCmd;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.util.KeyEventCallBack;
import com.dralero.mid.util.ProduceTestCallBack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * PIN pad access through PinPadManager; open and close do nothing. getPin blocks until the pad
 * reports (PinPadManager reports on the main thread, so call it from another thread) and gives the
 * PIN block, null when the entry is cancelled, or the pad's error as its exception. Calls that
 * PinPadManager has no counterpart for throw.
 */
public class PinPadDevSocketImp implements PINPadDevInf {

    /**
     * Fetched once in the constructor and shared by every forwarding method.
     */
    private PinPadManager pinPadManager = null;

    public PinPadDevSocketImp(Context context) throws Exception {
        super();
        pinPadManager = PinPadManager.getManager(context);
    }

    /**
     * Returns rather than throws, so each caller writes throw unsupported(...) and the compiler
     * sees that methods with a return value end there.
     */
    private static Exception unsupported(String name) {
        return new Exception("未实现" + name);
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public byte[] sendCmd(byte[] cmd) throws Exception {
        return pinPadManager.sendCmd(cmd);
    }

    @Override
    public void signed(PINPadUtil$PINSignCmd cmd) throws Exception {
        pinPadManager.signed(cmd);
    }

    @Override
    public void paramSetting(byte timeout, KeyEventCallBack lietener) throws Exception {
        // Like the other unsupported methods, throws without calling the manager, whatever the
        // arguments.
        throw unsupported("paramSetting");
    }

    @Override
    public void cancelParamSetting(byte timeout) throws Exception {
        throw unsupported("cancelParamSetting");
    }

    @Override
    public void verifyPSW(byte timeout, KeyEventCallBack lietener) throws Exception {
        throw unsupported("verifyPSW");
    }

    @Override
    public void cancelVerifyPSW(byte timeout) throws Exception {
        throw unsupported("cancelVerifyPSW");
    }

    @Override
    public byte[] getPin(PINPadUtil$GetPINCmd pinCmd, KeyEventCallBack keyListener) throws Exception {
        // One slot for the single outcome; the array's shape marks it: {pinBlock} on success,
        // {null, code} on failure, {null} on cancel.
        final BlockingQueue<Object[]> result = new ArrayBlockingQueue<>(1);
        pinPadManager.getPin(pinCmd, new PinPadManager.GetPinListener() {
            public void onSuccess(byte[] pinBlock) {
                result.add(new Object[] { pinBlock });
            }

            public void onFailed(int code, String msg) {
                result.add(new Object[] { null, code });
            }

            public void onCancel() {
                result.add(new Object[] { null });
            }

            public void onInputChanged(int len) {
            }
        });
        // take waits with no time limit until one of the three outcome callbacks fires; an
        // interrupt ends the wait with InterruptedException out of getPin.
        Object[] r = result.take();
        // Only the failure shape has two elements: {null, 5} passes 5 to
        // DeviceErrorHandler.throwException, while {null} from a cancel falls through and returns
        // null.
        if (r.length > 1) {
            DeviceErrorHandler.throwException((Integer) r[1]);
        }
        // A success returns the pin block as the listener received it.
        return (byte[]) r[0];
    }

    @Override
    public void cancelGetPin() throws Exception {
        pinPadManager.cancelGetPin();
    }

    @Override
    public void confirmGetPin() throws Exception {
        pinPadManager.confirmGetPin();
    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        return pinPadManager.encrypt(data);
    }

    @Override
    public byte[] encryptAndDecryptAndStorage(PINPadUtil$EDSCmd cmd) throws Exception {
        return pinPadManager.encryptAndDecryptAndStorage(cmd);
    }

    @Override
    public byte[] encryptAndDecryptRSA(PINPadUtil$EDRSACmd cmd) throws Exception {
        return pinPadManager.encryptAndDecryptRSA(cmd);
    }

    @Override
    public byte[] getAuthCode(byte[] data) throws Exception {
        return pinPadManager.getAuthCode(data);
    }

    @Override
    public byte[] getMac(PINPadUtil$GetMacCmd cmd) throws Exception {
        return pinPadManager.getMac(cmd);
    }

    @Override
    public byte[] encryptData(byte[] value_Datas) throws Exception {
        throw unsupported("encryptData");
    }

    @Override
    public byte[] encryptData8Byte(byte[] value_Datas, byte[] encryptKeyNum) throws Exception {
        throw unsupported("encryptData8Byte");
    }

    @Override
    public void exFlashStorageCmd(byte[] packData) throws Exception {
        throw unsupported("exFlashStorageCmd");
    }

    @Override
    public void sleep() throws Exception {
        throw unsupported("sleep");
    }

    @Override
    public PINPadUtil$GetPINPadVersion getPinpadVer() throws Exception {
        // Copies the manager's version into this layer's bean through its copying constructor.
        return new PINPadUtil$GetPINPadVersion(pinPadManager.getPinVersion());
    }

    @Override
    public int produceTest(byte mode, ProduceTestCallBack testCallBack) throws Exception {
        // The manager's outcome is not reflected here: the result is 0 whenever produceTest does
        // not throw.
        pinPadManager.produceTest(mode, testCallBack);
        return 0;
    }

    @Override
    public byte[] getRandom() throws Exception {
        return pinPadManager.getRandom();
    }

    /**
     * The input timeout travels in each GetPINCmd, so there is nothing to set here.
     */
    @Override
    public void setInputTimeOut(int timeout) {
    }

    @Override
    public long getRTCTime() throws Exception {
        return pinPadManager.getRTCTime();
    }

    @Override
    public void setRTCTime(long timeStamps) throws Exception {
        pinPadManager.setRTCTime(timeStamps);
    }

    @Override
    public byte[] downloadKEK(byte[] data) throws Exception {
        throw unsupported("downloadKEK");
    }

    @Override
    public byte[] downloadPIKMAKTDK(byte[] data) throws Exception {
        throw unsupported("downloadPIKMAKTDK");
    }

    @Override
    public void downloadKEK_WK(byte[] data) throws Exception {
        throw unsupported("downloadKEK_WK");
    }

    @Override
    public void eventListener(PINPadUtil$PINPadEventListener listener) throws Exception {
        throw unsupported("eventListener");
    }

    @Override
    public byte secureContactStatus() throws Exception {
        throw unsupported("secureContactStatus");
    }

    @Override
    public byte[] shortCircuitStatus() throws Exception {
        throw unsupported("shortCircuitStatus");
    }

    @Override
    public void resetA10M3(byte model) throws Exception {
        throw unsupported("resetA10M3");
    }

    @Override
    public void resetA10M3() throws Exception {
        throw unsupported("resetA10M3");
    }

    @Override
    public void downKEY(byte[] data) throws Exception {
        throw unsupported("downKEY");
    }

    @Override
    public void downTMK(byte[] clearKey, byte[] checkValue, byte keyIndex) throws Exception {
        // Argument order differs: the interface puts keyIndex last, the manager takes it first, so
        // downTMK(key, kcv, (byte) 1) calls loadMainkey(1, key, kcv).
        pinPadManager.loadMainkey(keyIndex, clearKey, checkValue);
    }

    @Override
    public void setKeyVoice(byte flag) throws Exception {
        throw unsupported("setKeyVoice");
    }

    @Override
    public void downTek(byte keyindex, byte keytype, byte[] clearKey, byte[] checkValue) throws Exception {
        // Arguments go to tekDownload in the same order they arrive.
        pinPadManager.tekDownload(keyindex, keytype, clearKey, checkValue);
    }

    @Override
    public void setBaudrate(byte baudrate) throws Exception {
        throw unsupported("setBaudrate");
    }

    @Override
    public void downloadKEKEncryptKEK(byte keyIndex, byte keyType, byte keyVersion, byte[] encryptData, byte[] checkValue) throws Exception {
        throw unsupported("downloadKEKEncryptKEK");
    }

    @Override
    public byte[] downloadExternalPinpadKey(byte encryptedKeyIndex, byte encryptKeyIndex, byte[] port_data, byte[] checkValue, byte[] encryptKeyData) throws Exception {
        throw unsupported("downloadExternalPinpadKey");
    }
}
