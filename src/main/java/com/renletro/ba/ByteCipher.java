/*
 * Decrypts AES/ECB/PKCS5Padding data with a caller-supplied key, turning every failure into a
 * logged null result instead of an exception.
 */
package com.renletro.ba;

import com.renletro.reader.AppLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密解析服务器返回的身份证数据(AES/ECB/PKCS5Padding, 密钥为 ManagerInfo.key())
 */
public class ByteCipher {
    /**
     * @return 明文; 密钥或数据不正确时为 null
     */
    public byte[] decrypt(byte[] data, byte[] key) {
        // A key that is not 16, 24 or 32 bytes long, or bad padding, ends in the catch below.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            AppLog.errorTagged("ByteCipher", "decrypt: " + e.getMessage());
            return null;
        }
    }
}
