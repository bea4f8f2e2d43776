package com.renletro.bg;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 16 字节分组加解密(AES/ECB, 不填充); in 与 out 可为同一数组
 */
public class BlockCipher {

    /**
     * @param len  处理的字节数, 16 的倍数
     * @param key  16 字节密钥
     * @param mode 1 加密, 0 解密
     */
    public void process(byte[] in, int len, byte[] key, byte[] out, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] result = cipher.doFinal(in, 0, len);
            System.arraycopy(result, 0, out, 0, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
