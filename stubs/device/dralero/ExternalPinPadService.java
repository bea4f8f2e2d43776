/*
 * Stands in for the terminal's external (serial) PIN pad service (binder
 * "dralero_device_externalpinpad_service"). It keeps the main keys it is loaded with in clear
 * (checked against their check value when one is given) and the work keys loaded under them, and
 * computes with them through PinPadService's DES helpers: MACs are CBC-MAC, data encryption is ECB
 * with zero padding (dispersed: under the work key encrypting the disperse data), PIN blocks are
 * ISO format 0 with the card number (method one) or without it (method two). The PIN is typed
 * with type(); a PIN request waits for it until its timeout (ms) or cancelGetPin. It keeps the
 * display, the time and its 50-byte version record. Calls whose meaning the tree does not give
 * are kept in {@link #sent} by name and answer nothing; dirSecurityAuthenticate always refuses with
 * 0x03, the failure byte ExternalPinPadManager uses.
 */
package dralero;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.DeviceService;
import com.dralero.dev.externalpinpad.IExternalPinPad;
import com.dralero.dev.externalpinpad.IPinPadInputPinCallback;
import com.dralero.dev.externalpinpad.PinInfo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import host.ServiceRegistry;

/**
 * Holds keys in two maps keyed by the id byte read as unsigned (0 to 255), so a work key loads
 * only once its main key is present; loadWork decrypts the given key under that main key and
 * rejects it when a non-empty check value differs. The PIN calls share one monitor with type(),
 * cancelGetPin and reset. The synchronous ones clear the cancel flag and block the calling thread.
 * The callback versions clear it and wait on a new thread, turning a missing work key into
 * onReadingPinError with NO_KEY and a null block into cancel or timeout.
 */
public class ExternalPinPadService extends IExternalPinPad.Stub {

    public static final byte NO_KEY = 0x01;

    public final Map<Integer, byte[]> mainKeys = new HashMap<>();
    public final Map<Integer, byte[]> workKeys = new HashMap<>();
    public final Map<String, Object[]> sent = new HashMap<>();
    public final byte[] version = ("EXTPAD01" + "0000000000001234" + "ID000001" + "AX000001" + "01" + "V1.0.0.0").getBytes();
    public volatile byte[] lcd;
    public volatile boolean opened;
    private byte[] time = new byte[8];
    private String typed;
    private volatile boolean canceled;

    public static ExternalPinPadService register() {
        return ServiceRegistry.register(DeviceService.DEVICE_EXTERNALPINPAD_SERVICE_NAME, new ExternalPinPadService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** The holder types a PIN on the pad; the current or next PIN request reads it. */
    public synchronized void type(String pin) {
        typed = pin;
        notifyAll();
    }

    private byte[] keep(String call, Object... args) {
        sent.put(call, args);
        return null;
    }

    private static byte[] check(byte[] key, byte[] chk) {
        try {
            if (chk != null && chk.length > 0
                    && !Arrays.equals(chk, Arrays.copyOf(PinPadService.checkValue(key, false), chk.length))) {
                throw new IllegalArgumentException("check value differs");
            }
            return key;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] key(Map<Integer, byte[]> keys, byte id) {
        byte[] key = keys.get(id & 0xff);
        if (key == null) {
            throw new IllegalStateException("no key " + id);
        }
        return key;
    }

    private void loadWork(byte mainId, byte workId, byte[] encrypted, byte[] chk) {
        try {
            workKeys.put(workId & 0xff, check(PinPadService.crypt(key(mainKeys, mainId), false, false, encrypted, null), chk));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] encrypt(byte[] key, byte[] disperse, byte[] data) {
        try {
            if (disperse != null) {
                key = PinPadService.crypt(key, false, true, PinPadService.pad(disperse, key.length), null);
            }
            return PinPadService.crypt(key, false, true, PinPadService.pad(data, 8), null);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A PIN request: a cancel before it does not count, one after it does. */
    private byte[] pinBlock(byte zone, byte[] card, byte[] disperse, int timeout) {
        canceled = false;
        return awaitPin(zone, card, disperse, timeout);
    }

    /** Waits for the typed PIN, then encrypts its block under the zone's (dispersed) work key; null without a PIN. */
    private byte[] awaitPin(byte zone, byte[] card, byte[] disperse, int timeout) {
        byte[] key = key(workKeys, zone);
        String pin;
        synchronized (this) {
            long end = System.currentTimeMillis() + timeout;
            try {
                while (typed == null && !canceled && System.currentTimeMillis() < end) {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pin = typed;
            typed = null;
        }
        return pin == null ? null : encrypt(key, disperse, PinPadService.clearPinBlock(pin, card, 16));
    }

    private void pinAsync(final PinInfo info, final boolean withCard, final IPinPadInputPinCallback callback) {
        canceled = false;
        new Thread(() -> {
            try {
                byte[] block;
                try {
                    block = awaitPin(info.getZoneIndex(), withCard ? info.getCard() : null, null, info.getTimeout());
                } catch (IllegalStateException e) {
                    callback.onReadingPinError(NO_KEY, e.getMessage());
                    return;
                }
                if (block != null) {
                    callback.onReadPinSuccess(block);
                } else if (canceled) {
                    callback.onReadPinCancel();
                } else {
                    callback.onReadPinTimeout();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public synchronized void reset() {
        lcd = null;
        typed = null;
    }

    @Override
    public void open() {
        opened = true;
    }

    @Override
    public void close() {
        opened = false;
    }

    @Override
    public byte[] getRandom() {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        return random;
    }

    @Override
    public void selectDirectory(byte DirName) {
        keep("selectDirectory", DirName);
    }

    @Override
    public void setUID(byte[] uid) {
        keep("setUID", uid);
    }

    @Override
    public void setPSW(byte flag, byte[] psw) {
        keep("setPSW", flag, psw);
    }

    @Override
    public void downloadMkey1(byte MkeyID, byte len, byte flag, byte[] cno, byte[] key, byte[] chk) {
        mainKeys.put(MkeyID & 0xff, check(key, chk));
    }

    @Override
    public byte[] publishPINPad(byte[] KEY, byte[] name, byte PtrK, byte[] Sub_name, byte[] CHK) {
        return keep("publishPINPad", KEY, name, PtrK, Sub_name, CHK);
    }

    @Override
    public byte[] getVersion() {
        return version;
    }

    @Override
    public void disperseWkey(byte MKey_ID, byte WKey_ID, byte KeyType, byte[] KEY16, byte[] key_dispersed, byte[] chk) {
        loadWork(MKey_ID, WKey_ID, KEY16, chk);
    }

    @Override
    public byte[] selectPIK(byte MKey_ID, byte PikType, byte[] PikGroup, byte[] chk) {
        return keep("selectPIK", MKey_ID, PikType, PikGroup, chk);
    }

    @Override
    public void cancelGetPin() {
        synchronized (this) {
            canceled = true;
            notifyAll();
        }
    }

    @Override
    public void display(boolean voice, boolean delay, boolean lightOn, boolean clearOnLine1, byte[] lcdStr, byte[] chk) {
        lcd = lcdStr;
    }

    @Override
    public byte[] getMac(byte WKey_ID, byte MacMode, byte MacType, byte[] MacData, byte[] MAC) {
        try {
            byte[] all = PinPadService.crypt(key(workKeys, WKey_ID), false, true, PinPadService.pad(MacData, 8), new byte[8]);
            return Arrays.copyOfRange(all, all.length - 8, all.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void tranEncryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData) {
        keep("tranEncryptData", WKey_ID, EncryptBat, EncryptData);
    }

    @Override
    public byte[] encryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData, byte[] key_dispersed) {
        return encrypt(key(workKeys, WKey_ID), key_dispersed, EncryptData);
    }

    @Override
    public byte[] encryptDataWithDisperse(byte WKey_ID, byte EncryptType, byte[] key_dispersed, byte[] EncryptData) {
        return encrypt(key(workKeys, WKey_ID), key_dispersed, EncryptData);
    }

    /** A nonzero flag clears the main key given; zero clears the work keys. */
    @Override
    public void clearWKey(byte MkeyTlag, byte LMKey_ID, byte[] chk) {
        if (MkeyTlag != 0) {
            mainKeys.remove(LMKey_ID & 0xff);
        } else {
            workKeys.clear();
        }
    }

    @Override
    public byte[] readLog(byte Type, byte LJD10, byte LJD9, byte LJD8, byte[] chk) {
        return keep("readLog", Type, LJD10, LJD9, LJD8, chk);
    }

    @Override
    public synchronized byte[] setTime(byte c, byte y, byte m, byte d, byte h, byte mi, byte s, byte week, byte[] chk) {
        time = new byte[] { c, y, m, d, h, mi, s, week };
        return time;
    }

    @Override
    public synchronized byte[] getTime() {
        return time;
    }

    @Override
    public byte[] termMkeyParallelDownload(byte length, byte[] data, byte[] chk) {
        return keep("termMkeyParallelDownload", length, data, chk);
    }

    @Override
    public byte[] restorePINPad(byte[] Serialnum, byte[] chk) {
        return keep("restorePINPad", Serialnum, chk);
    }

    @Override
    public byte[] setBps(byte Flag, byte Mode, byte[] chk) {
        return keep("setBps", Flag, Mode, chk);
    }

    @Override
    public byte dirSecurityAuthenticate(byte flag, byte[] currentTime, byte[] chk) {
        keep("dirSecurityAuthenticate", flag, currentTime, chk);
        return 0x03;
    }

    @Override
    public byte[] updateMKey1(byte MKeyID, byte KEY, byte[] mKEY, byte[] mCHK, byte[] chk) {
        return keep("updateMKey1", MKeyID, KEY, mKEY, mCHK, chk);
    }

    @Override
    public byte[] updateMKey2(byte MKeyID, byte KeyTpye, byte[] mKEY, byte[] mCHK, byte LenthP, byte[] PKEY, byte[] PCHK,
            byte MacKeyTpye, byte[] MacKEY, byte[] MacCHK, byte[] chk) {
        return keep("updateMKey2", MKeyID, KeyTpye, mKEY, mCHK, LenthP, PKEY, PCHK, MacKeyTpye, MacKEY, MacCHK, chk);
    }

    @Override
    public byte[] factoryLogo() {
        return keep("factoryLogo");
    }

    @Override
    public void updateWKey(byte lMkey, byte useNo, byte algoMod, byte[] enKeyWithMK, byte[] Kcv, byte[] chk) {
        loadWork(lMkey, useNo, enKeyWithMK, Kcv);
    }

    @Override
    public void getPinWithMethodOne(PinInfo pinInfo, IPinPadInputPinCallback callback) {
        pinAsync(pinInfo, true, callback);
    }

    @Override
    public void getPinWithMethodTwo(PinInfo pinInfo, IPinPadInputPinCallback callback) {
        pinAsync(pinInfo, false, callback);
    }

    @Override
    public void downTMK(byte[] key, byte[] checkValue, byte keyType) {
        mainKeys.put(0, check(key, checkValue));
    }

    @Override
    public void downKEY(byte[] key) {
        keep("downKEY", (Object) key);
    }

    @Override
    public void downloadMkey2(byte key, byte length, byte[] mKey) {
        mainKeys.put(key & 0xff, mKey);
    }

    @Override
    public byte[] getPinBlockOne(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse,
            byte[] disperseData, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, card, usePinDisperse != 0 ? disperseData : null, timeout);
    }

    @Override
    public byte[] getPinBlockTwo(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card, int usePinDisperse,
            byte[] disperseData, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, null, usePinDisperse != 0 ? disperseData : null, timeout);
    }

    @Override
    public byte[] getPinModeOne(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, card, null, timeout);
    }

    @Override
    public byte[] getPinModeTwo(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, null, null, timeout);
    }

    @Override
    public byte[] getPinModeOneWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
            byte[] disperseData, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, card, disperseData, timeout);
    }

    @Override
    public byte[] getPinModeTwoWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
            byte[] disperseData, byte[] tipsLcd, int timeout) {
        return pinBlock(zoneIndex, null, disperseData, timeout);
    }
}
