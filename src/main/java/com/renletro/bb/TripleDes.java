/*
 * Encrypts and decrypts strings with triple DES in CBC mode with no cipher padding, using a
 * hex-encoded key and a constant iv shared by both directions. encrypt3des zero-pads the UTF-8
 * bytes to a multiple of 8 with padToBlock before encrypting, then encodes the result with
 * ByteStrings. decrypt3des reverses those steps and cuts the plaintext at the first zero byte with
 * stripTrailingZeros.
 */
package com.renletro.bb;

import com.renletro.util.ByteStrings;
import com.renletro.reader.AppLog;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDes {
	private static final byte iv[] = { 0, 1, 2, 3, 4, 5, 6, 7 };

	private static byte[] hexStringToBytes(String hexString) {
		// Reads two hex digits per byte with Integer.decode; an odd last digit is ignored.
		int length = hexString.length() / 2;
		System.out.println(length);
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (Integer.decode("0x" + hexString.substring(pos, pos + 1) + hexString.substring(pos + 1, pos + 2)).intValue() & 0xFF);
		}
		return d;
	}

	public static String encrypt3des(String originalStr, String key)
			throws Exception {
		byte[] encrypted = null;
		// DESedeKeySpec needs at least 24 key bytes, that is 48 hex digits, and uses the first 24.
		DESedeKeySpec dks = new DESedeKeySpec(hexStringToBytes(key));

		SecretKey sKey = SecretKeyFactory.getInstance("desede").generateSecret(
				dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/NoPadding");
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, sKey, zeroIv);
		byte[] fillBytes = padToBlock(originalStr);
		encrypted = cipher.doFinal(fillBytes);
		return ByteStrings.encode(encrypted, 0);
	}

	public static byte[] padToBlock(String originalStr)
			throws UnsupportedEncodingException {
		byte[] originalBytes = originalStr.getBytes("utf-8");
		// NoPadding needs whole 8-byte blocks. For example, 13 bytes grow to 16 with three zero
		// bytes, while 8 or 16 bytes, or an empty string, pass through unchanged.
		if (originalBytes.length % 8 == 0) {
			return originalBytes;
		}
		byte[] fillBytes = new byte[(8 - originalBytes.length % 8)
				+ originalBytes.length];
		int i = 0;
		for (; i < originalBytes.length; i++) {
			fillBytes[i] = originalBytes[i];
		}
		for (int j = 0; j < fillBytes.length - originalBytes.length; j++) {
			AppLog.debug("i===" + i);
			fillBytes[i++] = new byte[] { 0x00 }[0];
		}
		return fillBytes;
	}

	public static String decrypt3des(String encrypted, String key)
			throws Exception {
		byte[] original = null;
		DESedeKeySpec dks = new DESedeKeySpec(hexStringToBytes(key));
		SecretKey sKey = SecretKeyFactory.getInstance("desede").generateSecret(
				dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/NoPadding");
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, sKey, zeroIv);
		original = cipher.doFinal(ByteStrings.decode(encrypted, 0));
		// Because the cut is at the first zero byte, a plaintext that itself held a zero byte
		// comes back shortened at that point.
		return new String(stripTrailingZeros(original), "utf-8");
	}

	// 截取到第一个 0 字节之前的内容
	public static byte[] stripTrailingZeros(byte[] bytes) {
		int i = 0;
		for(;i<bytes.length;i++){
			if(bytes[i]==new Byte("0").byteValue()){
				break ;
			}
		}
		byte[] rightBytes = new byte[i ];
		for (int count = 0; count < i; count++) {
			rightBytes[count] = bytes[count];
		}
		return rightBytes;
	}
}
