/*
 * Encrypts and decrypts frames with AES/ECB/PKCS5Padding, deriving a 16-byte key from whatever key
 * bytes the caller passes.
 */
package com.renletro.frame;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 联通报文加解密: AES/ECB/PKCS5Padding, 密钥取前 16 字节(不足补 0)
 */
public class FrameCipher {
    public byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // copyOf cuts longer keys and pads shorter ones: a 10-byte key gets six zero bytes,
            // and a 32-byte key keeps its first 16.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            // Encrypting 20 bytes gives 32, because padding rounds up to the next 16-byte block.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
