package sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MD5RsaSignerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signsWithTheKeyFileAndThePublicKeyVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        File keyFile = folder.newFile("key.pem");
        Files.writeString(keyFile.toPath(), "-----BEGIN PRIVATE KEY-----\n"
                + Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT)
                + "-----END PRIVATE KEY-----\n");

        String signed = new MD5RsaSigner().sign(keyFile.getPath(), "姓名=张三");

        assertTrue(signed.startsWith("0101"));
        Signature verifier = Signature.getInstance("MD5withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("姓名=张三".getBytes("GBK"));
        assertTrue(verifier.verify(Base64.decode(signed.substring(4), Base64.DEFAULT)));
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingKeyFileFailsTheSignature() {
        String missing = new File(folder.getRoot(), "none.pem").getPath();
        new MD5RsaSigner().sign(missing, "data");
    }
}
