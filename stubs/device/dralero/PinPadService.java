/*
 * Stands in for the terminal's PIN pad service (binder "dralero_device_pinpad"). It keeps the keys
 * it was loaded with (checking each against its check value: the first bytes of the key encrypting
 * zeros) and computes with them through the JCA (DES/3DES, and SM4 from BouncyCastle, which
 * Robolectric brings): work keys are loaded encrypted under their main key; PIN blocks are ISO
 * format 0 under the PIK; MACs are X9.19 (DES) or CBC-MAC under the MAK; TSK and SM4 data
 * encryption use the SM4 TDK; RSA uses the pad's own key pair. Digits are "typed" with press().
 * Calls whose command layout the tree does not give (sendCmd, storage encryption, certificate and
 * TEK key loading) answer ERROR_UNKOWN.
 */
package dralero;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.PinpadException;
import com.dralero.dev.error.SystemDevException;
import com.dralero.dev.pinpad.EDRSACmd;
import com.dralero.dev.pinpad.EDSCmd;
import com.dralero.dev.pinpad.GetMacCmd;
import com.dralero.dev.pinpad.GetPinCmd;
import com.dralero.dev.pinpad.IGetPinListener;
import com.dralero.dev.pinpad.IPinPad;
import com.dralero.dev.pinpad.IProduceTestCallBack;
import com.dralero.dev.pinpad.PINPadVersion;
import com.dralero.dev.pinpad.PINSignCmd;
import com.dralero.dev.pinpad.PinPadManager;
import com.dralero.dev.util.HexUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import host.ServiceRegistry;

public class PinPadService extends IPinPad.Stub {

    public static final String NAME = "dralero_device_pinpad";
    /** Key type of the DES main keys in {@link #keys}; the others use PinPadManager's types. */
    public static final int MAIN = 0;
    public static final Provider BC = new BouncyCastleProvider();
    private static KeyPair sRsa;

    /** Keys by "type:index". */
    public final Map<String, byte[]> keys = new HashMap<>();
    public final KeyPair rsa;
    public final PINPadVersion version = new PINPadVersion();
    public volatile int height;
    public volatile byte[] tsk;
    private long rtcSeconds;
    private long rtcSetAt = System.currentTimeMillis();
    private GetPinCmd pinCmd;
    private IGetPinListener pinListener;
    private final StringBuilder pin = new StringBuilder();

    private PinPadService() throws GeneralSecurityException {
        if (sRsa == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            sRsa = generator.generateKeyPair();
        }
        rsa = sRsa;
        version.setAppSoftVer("1.2.1".getBytes());
        version.setAppHardVer("M3".getBytes());
    }

    public static PinPadService register() throws GeneralSecurityException {
        return ServiceRegistry.register(NAME, new PinPadService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    public static byte[] crypt(byte[] key, boolean sm4, boolean encrypt, byte[] data, byte[] iv)
            throws GeneralSecurityException {
        String alg = sm4 ? "SM4" : key.length == 8 ? "DES" : "DESede";
        Cipher c = Cipher.getInstance(alg + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"), BC);
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (iv == null) {
            c.init(mode, new SecretKeySpec(key, alg));
        } else {
            c.init(mode, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    public static byte[] checkValue(byte[] key, boolean sm4) throws GeneralSecurityException {
        return Arrays.copyOf(crypt(key, sm4, true, new byte[sm4 ? 16 : 8], null), 4);
    }

    public static byte[] pad(byte[] data, int block) {
        return Arrays.copyOf(data, (data.length + block - 1) / block * block);
    }

    /** Reads a command's fields in its Parcel order. */
    private static Parcel fields(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static BinderRet ok(byte[] data) {
        return new BinderRet(0, data, null);
    }

    private int store(int type, int index, byte[] key, byte[] check, boolean sm4) {
        try {
            if (key == null || check != null && check.length > 0
                    && !Arrays.equals(check, Arrays.copyOf(checkValue(key, sm4), check.length))) {
                return DeviceErrorHandler.ERROR_ARGS;
            }
        } catch (GeneralSecurityException e) {
            return DeviceErrorHandler.ERROR_ARGS;
        }
        keys.put(type + ":" + index, key);
        if (type == PinPadManager.WKEY_TYPE_SM4_TDK) {
            tsk = key;
        }
        return 0;
    }

    /** Decrypts a work key under its main key and stores it. */
    private int storeUnder(int mainType, int masterId, int type, int index, byte[] enc, byte[] check, boolean sm4) {
        byte[] mk = keys.get(mainType + ":" + masterId);
        try {
            return mk == null ? DeviceErrorHandler.ERROR_ARGS : store(type, index, crypt(mk, sm4, false, enc, null), check, sm4);
        } catch (GeneralSecurityException e) {
            return DeviceErrorHandler.ERROR_ARGS;
        }
    }

    @Override
    public int loadMainkey(int keyType, byte[] p1, byte[] p2) {
        return store(MAIN, keyType, p1, p2, false);
    }

    @Override
    public int loadKekEncryptedMainKey(byte uEncryMode, byte uKeyType, byte uKekKeyType, byte[] aucKekRow, byte[] p2) {
        return storeUnder(MAIN, uKekKeyType, MAIN, uKeyType, Arrays.copyOf(aucKekRow, 16), p2, false);
    }

    @Override
    public int loadWorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue) {
        return storeUnder(MAIN, masterKeyId, keyType, wkeyid, keyvalue, checkvalue, false);
    }

    @Override
    public int loadSm4Mainkey(int keyType, int keyId, byte[] keyvalue, byte[] checkvalue) {
        return store(keyType, keyId, keyvalue, checkvalue, true);
    }

    @Override
    public int loadSm4WorkKey(int keyType, int masterKeyId, int wkeyid, byte[] keyvalue, byte[] checkvalue) {
        // SM4 work key types 9-11 sit under the SM4 main key of the same use, 6-8.
        return storeUnder(keyType - 3, masterKeyId, keyType, wkeyid, keyvalue, checkvalue, true);
    }

    @Override
    public int loadEncryptedMainkey(int keyType, byte[] result, byte[] p2) {
        return DeviceErrorHandler.ERROR_UNKOWN;
    }

    @Override
    public int tekDownload(byte p1, byte p2, byte[] p3, byte[] p4) {
        return DeviceErrorHandler.ERROR_UNKOWN;
    }

    @Override
    public BinderRet sendCmd(byte[] cmd) {
        return new BinderRet(DeviceErrorHandler.ERROR_UNKOWN);
    }

    @Override
    public BinderRet encryptAndDecryptAndStorage(EDSCmd cmd) {
        return new BinderRet(DeviceErrorHandler.ERROR_UNKOWN);
    }

    /** Frame [type][data]: SM4 with the TSK, types TSK_ENCRYPT_ECB to TSK_DECRYPT_CBC. */
    @Override
    public BinderRet encrypt(byte[] input) {
        int type = input[0];
        if (tsk == null || type < 0 || type > 3) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        }
        try {
            byte[] data = Arrays.copyOfRange(input, 1, input.length);
            return ok(crypt(tsk, true, type % 2 == 0, data, type >= 2 ? new byte[16] : null));
        } catch (GeneralSecurityException e) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        }
    }

    /** Frame [mode][wKeyID][data]; mode 0x80 encrypts with the SM4 TDK work key wKeyID. */
    @Override
    public BinderRet encryptData(byte[] frame) {
        byte[] tdk = keys.get(PinPadManager.WKEY_TYPE_SM4_TDK + ":" + frame[1]);
        if (frame[0] != (byte) 0x80 || tdk == null) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        }
        try {
            return ok(crypt(tdk, true, true, pad(Arrays.copyOfRange(frame, 2, frame.length), 16), null));
        } catch (GeneralSecurityException e) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        }
    }

    @Override
    public BinderRet encryptAndDecryptRSA(EDRSACmd cmd) {
        Parcel p = fields(cmd);
        try {
            p.readByte();
            boolean decrypt = p.readByte() == EDRSACmd.MODE_DECRYPT;
            Key key = p.readByte() == EDRSACmd.KEYMODE_PRIVATE ? rsa.getPrivate() : rsa.getPublic();
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key);
            return ok(c.doFinal(p.createByteArray()));
        } catch (GeneralSecurityException e) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        } finally {
            p.recycle();
        }
    }

    /** XOR of all 8-byte blocks. */
    @Override
    public BinderRet getAuthCode(byte[] data) {
        byte[] out = new byte[8];
        byte[] padded = pad(data, 8);
        for (int i = 0; i < padded.length; i++) {
            out[i % 8] ^= padded[i];
        }
        return ok(out);
    }

    @Override
    public BinderRet getMac(GetMacCmd cmd) {
        Parcel p = fields(cmd);
        try {
            p.readByte();
            byte keyId = p.readByte();
            byte type = p.readByte();
            byte[] random = p.createByteArray();
            byte[] data = p.createByteArray();
            boolean sm4 = p.readByte() == 0;
            byte[] mak = keys.get((sm4 ? PinPadManager.WKEY_TYPE_SM4_MAK : PinPadManager.WKEY_TYPE_MAK) + ":" + keyId);
            if (mak == null || data == null) {
                return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
            }
            int block = sm4 ? 16 : 8;
            byte[] iv = random != null && random.length == block ? random : new byte[block];
            data = pad(data, block);
            if (sm4 || type != GetMacCmd.TYPE_X919 || mak.length == 8) {
                byte[] all = crypt(mak, sm4, true, data, iv);
                return ok(Arrays.copyOfRange(all, all.length - block, all.length));
            }
            // X9.19: single DES CBC with the left half, then 3DES on the last block.
            byte[] h = iv;
            byte[] left = Arrays.copyOf(mak, 8);
            for (int i = 0; i < data.length; i += 8) {
                byte[] x = Arrays.copyOfRange(data, i, i + 8);
                for (int j = 0; j < 8; j++) {
                    x[j] ^= h[j];
                }
                h = crypt(i + 8 < data.length ? left : mak, false, true, x, null);
            }
            return ok(h);
        } catch (GeneralSecurityException e) {
            return new BinderRet(DeviceErrorHandler.ERROR_ARGS);
        } finally {
            p.recycle();
        }
    }

    @Override
    public BinderRet getRandom() {
        byte[] rnd = new byte[8];
        new SecureRandom().nextBytes(rnd);
        return ok(rnd);
    }

    @Override
    public BinderRet getPinVersion() {
        return new BinderRet(0, version);
    }

    /** Firmware is accepted when hash is the SHA-256 of msg and sign its SHA256withRSA signature by the pad's key. */
    @Override
    public int firmwareSignAuth(PINSignCmd cmd) {
        Parcel p = fields(cmd);
        try {
            p.readByte();
            byte[] hash = p.createByteArray();
            byte[] sign = p.createByteArray();
            byte[] msg = p.createByteArray();
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(rsa.getPublic());
            verifier.update(msg);
            if (Arrays.equals(hash, MessageDigest.getInstance("SHA-256").digest(msg)) && verifier.verify(sign)) {
                return 0;
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            // a malformed command fails as an unauthorised one
        } finally {
            p.recycle();
        }
        return new SystemDevException(SystemDevException.UPGRADE_FAILED_AUTH_ERROR).getErrorCode();
    }

    @Override
    public int setSoftPinPadHeight(int pix) {
        if (pix < 150 || pix > 480) {
            return DeviceErrorHandler.ERROR_ARGS;
        }
        height = pix;
        return 0;
    }

    @Override
    public synchronized int setRTCTime(long seconds) {
        rtcSeconds = seconds;
        rtcSetAt = System.currentTimeMillis();
        return 0;
    }

    @Override
    public synchronized long getRTCTime() {
        return rtcSeconds + (System.currentTimeMillis() - rtcSetAt) / 1000;
    }

    /** Flags 0 and 1 report the application version to one or two dots. */
    @Override
    public void produceTest(byte uMode, IProduceTestCallBack callback) throws RemoteException {
        if (uMode != 0 && uMode != 1) {
            callback.onFailed(DeviceErrorHandler.ERROR_ARGS, "unsupported test " + uMode);
            return;
        }
        String[] parts = version.getAppSoftVer().split("\\.");
        callback.excute(uMode == 0 ? parts[0] + "." + parts[1] : version.getAppSoftVer());
        callback.onSuccess();
    }

    @Override
    public synchronized void getPin(GetPinCmd cmd, IGetPinListener listener) {
        pinCmd = cmd;
        pinListener = listener;
        pin.setLength(0);
    }

    /** A key press on the pad during PIN entry. */
    public void press(int digit) throws RemoteException {
        IGetPinListener l;
        int len;
        synchronized (this) {
            if (pinListener == null || pin.length() >= pinCmd.getMax()) {
                return;
            }
            pin.append(digit);
            l = pinListener;
            len = pin.length();
        }
        l.onInputChanged(len);
    }

    @Override
    public void confirmGetPin() throws RemoteException {
        IGetPinListener l;
        byte[] block = null;
        synchronized (this) {
            l = pinListener;
            if (l == null) {
                return;
            }
            pinListener = null;
            if (pin.length() >= pinCmd.getMin()) {
                block = pinBlock();
            }
        }
        if (block != null) {
            l.onSuccess(block);
        } else {
            l.onFailed(new PinpadException(PinpadException.GET_PIN_BLOCK_FAILED).getErrorCode(), "PIN block failed");
        }
    }

    @Override
    public void cancelGetPin() throws RemoteException {
        IGetPinListener l;
        synchronized (this) {
            l = pinCmd != null && pinCmd.isCancelable() ? pinListener : null;
            pinListener = null;
        }
        if (l != null) {
            l.onCancel();
        }
    }

    /** ISO 9564 format 0: 0, length, digits, F padding, XOR the card number field when asked for. */
    private byte[] pinBlock() {
        try {
            boolean sm4 = (pinCmd.getCmd(new byte[0])[1] & 0x80) != 0;
            int hex = sm4 ? 32 : 16;
            byte[] pik = keys.get((sm4 ? PinPadManager.WKEY_TYPE_SM4_PIK : PinPadManager.WKEY_TYPE_PIK) + ":" + pinCmd.getwKeyId());
            if (pik == null) {
                return null;
            }
            byte[] card = pinCmd.getNeedCardCalc() == GetPinCmd.MODE_NEED_CARD ? pinCmd.getCardNo() : null;
            return crypt(pik, sm4, true, clearPinBlock(pin, card, hex), null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The clear block of hex digits: 0, length, digits, F padding, XOR the card number (when given) padded with zeros in front. */
    public static byte[] clearPinBlock(CharSequence pin, byte[] cardNo, int hex) {
        StringBuilder field = new StringBuilder("0").append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
        while (field.length() < hex) {
            field.append('F');
        }
        byte[] block = HexUtil.hexStringToByte(field.toString());
        if (cardNo != null) {
            StringBuilder pan = new StringBuilder(new String(cardNo));
            while (pan.length() < hex) {
                pan.insert(0, '0');
            }
            byte[] panBlock = HexUtil.hexStringToByte(pan.toString());
            for (int i = 0; i < block.length; i++) {
                block[i] ^= panBlock[i];
            }
        }
        return block;
    }
}
