/*
 * Loads an RSA private key from a file. The whole file is read and any PEM marker lines are
 * stripped. The remaining Base64 is decoded and passed to KeyFactory as PKCS#8.
 */
package sunrise;

import android.util.Base64;

import com.renletro.util.ByteStrings;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class KeyLoader {

	/**
	 * 读取私钥文件：PKCS#8 的 Base64 文本（PEM 的首尾行可有可无）
	 */
	public static PrivateKey loadPrivateKey(String keyFilePath) throws Exception {
		byte[] text;
		try (FileInputStream in = new FileInputStream(new File(keyFilePath))) {
			text = in.readAllBytes();
		}
		// The pattern removes each -----...----- marker whatever its label, leaving only the
		// Base64 body.
		String body = new String(text, "US-ASCII").replaceAll("-----[^-]*-----", "");
		byte[] der = ByteStrings.decode(body, Base64.DEFAULT);
		// Throws for a missing file, bad Base64 or a key that is not PKCS#8 RSA.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}
}
