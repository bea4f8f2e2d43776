/*
 * Signs a string with MD5withRSA, using a private key loaded from the given file on every call.
 * The text is signed as GBK bytes, and the signature is encoded by ByteStrings.encode and prefixed
 * with 0101. Any failure is rethrown as an IllegalStateException wrapping the cause.
 */
package sunrise;

import com.renletro.util.ByteStrings;

import java.security.PrivateKey;
import java.security.Signature;

public class MD5RsaSigner {

	public String sign(String keyFilePath, String sData) {
		try {
			PrivateKey mPrivateKey = KeyLoader.loadPrivateKey(keyFilePath);
			String algorithm = "MD5withRSA";

			String signedInfo = sData;
			Signature sig = null;
			sig = Signature.getInstance(algorithm);
			sig.initSign(mPrivateKey);

			sig.update(signedInfo.getBytes("GBK"));
			byte[] signdate = sig.sign();
			String s = ByteStrings.encode(signdate);
			s = "0101" + s;
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("签名失败", e);
		}
	}
}
