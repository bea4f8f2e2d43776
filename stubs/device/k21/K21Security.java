/*
 * Part of the K21 processor stand-in (see K21Device): its security unit. It holds the device's
 * identity (CSN, KSN, product id, app version, IFD serial number and state bytes), triple-DES keys by index (key 0 authenticates
 * the device) and RSA public keys by index, and answers device info, random, mode data (mode 4
 * sets the CSN), device identification (key 0 decrypts the server's encrypted random; the CSN is
 * the additional data), two-way authentication (ECB triple DES with the key at the index, or a
 * working key wrapped under it), asymmetric key data (a new key of the asked length, stored at the
 * main key index and returned under the RSA key with its check value), key sound and confirm.
 */
package k21;

import k21.K21Device.Failure;
import k21.K21Device.Reply;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class K21Security {
    public static final int NO_KEY = 0x0201;
    public static final int BAD_MODE = 0x0202;
    /** Result codes of authentication, in the order the app lists them. */
    private static final int SUCCESS = 0, FAILED = 1, KEY_INDEX_ERROR = 3, MAINKEY_LENGTH_ERROR = 4,
            PUBKEY_INDEX_ERROR = 5;

    public byte[] csn = new byte[0];
    public byte[] ksn = {(byte) 0xFF, (byte) 0xFF, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, 0x00, 0x00, 0x01};
    /** Product id; {0, 4} is the IM81 as the app numbers the device types. */
    public byte[] pid = {0, 4};
    public int appVersion = 0x10;
    /** Interface device serial number (9F1E), put in the EMV transaction data. */
    public byte[] ifdSerial = "K2100001".getBytes();
    public int personalization = 0x01;
    public int deviceState = 0xFF;
    public boolean keySound = true;
    public int confirmations;
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final Map<Integer, PublicKey> publicKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    K21Security(K21Device device) {
        K21Device.Command info = in -> new Reply().u8(personalization).u8(appVersion).u8(deviceState).var(csn).var(ksn)
                .fixed(pid).var(new byte[0]).bytes();
        device.on(0xF101, info);
        device.on(0xFF01, info);
        device.on(0xF102, in -> {
            byte[] r = new byte[8];
            random.nextBytes(r);
            return r;
        });
        device.on(0xFF02, in -> {
            if (in.u8() != 0x04) {
                throw new Failure(BAD_MODE);
            }
            csn = in.var();
            return new byte[0];
        });
        device.on(0xF103, in -> {
            in.u8();
            return new Reply().var(tdes(key(0), false, false, in.var())).var(csn).bytes();
        });
        device.on(0xF104, in -> {
            boolean make = in.u8() == 1;
            boolean ecb = in.u8() == 1;
            int len = in.u8();
            byte[] key = keys.get(in.u8());
            byte[] workKey = in.var();
            byte[] authData = in.var();
            byte[] randomNum = in.var();
            if (key == null) {
                return new Reply().u16(KEY_INDEX_ERROR).var(new byte[0]).bytes();
            }
            if (!ecb) {
                return new Reply().u16(FAILED).var(new byte[0]).bytes();
            }
            if (workKey.length > 0) {
                key = tdes(key, false, false, workKey);
            }
            if (make) {
                byte[] data = tdes(key, false, true, authData);
                return new Reply().u16(SUCCESS).var(len > 0 ? Arrays.copyOf(data, len) : data).bytes();
            }
            byte[] expected = Arrays.copyOf(tdes(key, false, true, randomNum), authData.length);
            return new Reply().u16(Arrays.equals(expected, authData) ? SUCCESS : FAILED).var(new byte[0]).bytes();
        });
        device.on(0xF105, in -> {
            in.u8();
            PublicKey pub = publicKeys.get(in.u8());
            int len = in.u8();
            int index = in.u8();
            int code = pub == null ? PUBKEY_INDEX_ERROR : len != 16 && len != 24 ? MAINKEY_LENGTH_ERROR : SUCCESS;
            if (code != SUCCESS) {
                return new Reply().u16(code).var(new byte[0]).fixed(new byte[8]).bytes();
            }
            byte[] key = new byte[len];
            random.nextBytes(key);
            keys.put(index, key);
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, pub);
                return new Reply().u16(SUCCESS).var(rsa.doFinal(key)).fixed(tdes(key, false, true, new byte[8]))
                        .bytes();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        device.on(0x1D10, in -> {
            keySound = in.u8() == 1;
            return new byte[0];
        });
        device.on(0xFF03, in -> {
            confirmations++;
            return new byte[0];
        });
    }

    /** Loads a double- or triple-length DES key at an index. */
    public void loadKey(int index, byte[] key) {
        keys.put(index, key);
    }

    public void putPublicKey(int index, PublicKey key) {
        publicKeys.put(index, key);
    }

    byte[] key(int index) {
        byte[] key = keys.get(index);
        if (key == null) {
            throw new Failure(NO_KEY);
        }
        return key;
    }

    /** Triple DES (ECB or CBC with a zero IV) of data padded with zeros to whole blocks. */
    public static byte[] tdes(byte[] key, boolean cbc, boolean encrypt, byte[] data) {
        byte[] k = key.length == 16 ? Arrays.copyOf(key, 24) : key;
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        try {
            Cipher c = Cipher.getInstance(cbc ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
            SecretKeySpec spec = new SecretKeySpec(k, "DESede");
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (cbc) {
                c.init(mode, spec, new IvParameterSpec(new byte[8]));
            } else {
                c.init(mode, spec);
            }
            return c.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
