/*
 * Tests K21SecurityModule against the fixture's security part, k21.security, which setUp loads
 * with the same key at indexes 0 and 1. Expected results are computed in the test with
 * K21Security.tdes over that key, so each assertion compares what the module returns with a
 * locally computed triple-DES value. It also covers CSN handling in device info and
 * identification, RSA wrapping of a generated key, and the key-sound and confirmation switches.
 */
package com.newland.me.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.newland.me.K21TestBase;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtype.module.common.security.K21SecurityModule;
import com.newland.mtype.util.ISOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import k21.K21Security;

@RunWith(RobolectricTestRunner.class)
public class K21SecurityModuleImplTest extends K21TestBase {
    /**
     * A 16-byte key packed from a 32-digit hex string by str2bcd.
     */
    private static final byte[] KEY = ISOUtils.str2bcd("11223344556677888877665544332211", false);
    private K21SecurityModule security;

    @Before
    public void setUp() {
        security = module(ModuleType.COMMON_SECURITY);
        // Both slots hold the same key, so results from either index can be compared against tdes
        // with KEY.
        k21.security.loadKey(0, KEY);
        k21.security.loadKey(1, KEY);
    }

    @Test
    public void deviceInfoCarriesTheCsnSetAndTheDeviceIdentity() {
        security.setCSN("N0012345");
        DeviceInfo info = security.getDeviceInfo();

        // The CSN comes back as the raw bytes of the string that was set, the KSN as the fixture
        // holds it, and the audio variant is expected to carry the same CSN.
        assertArrayEquals("N0012345".getBytes(), info.getCSNData());
        assertArrayEquals(k21.security.ksn, info.getKSNData());
        assertArrayEquals(info.getCSNData(), security.getDeviceInfoByAudio().getCSNData());
    }

    @Test
    public void deviceIdentifyDecryptsTheRandomAndAddsTheCsn() {
        byte[] random = {1, 2, 3, 4, 5, 6, 7, 8};
        // The random is encrypted locally; deviceIdentify is expected to decrypt it back and
        // return it as hex.
        byte[] enc = K21Security.tdes(KEY, false, true, random);

        assertEquals(ISOUtils.hexString(random), security.deviceIdentify(CertifiedModel.SYMMETRIC, enc));
        security.setCSN("AB");
        // Once a CSN is set, "|" and the hex of its bytes are appended: 'A' is 0x41 and 'B' is
        // 0x42, giving "4142".
        assertEquals(ISOUtils.hexString(random) + "|4142", security.deviceIdentify(CertifiedModel.SYMMETRIC, enc));
    }

    @Test
    public void deviceIdentifyWithoutAuthDataStillGivesTheCsn() {
        security.setCSN("AB");

        // With empty auth data nothing comes before the separator, so only "|4142" remains.
        assertEquals("|4142", security.deviceIdentify(CertifiedModel.SYMMETRIC, new byte[0]));
    }

    @Test
    public void twoWayAuthenticationMakesAndChecksData() {
        byte[] random = {9, 8, 7, 6, 5, 4, 3, 2};
        // MAKE_DATA over an 8-byte random is expected to return that random encrypted under KEY.
        AuthenticationResult made = security.bidirectionalAuthentication(AuthenticationType.MAKE_DATA,
                AuthDataMode.ECB_TDES, 8, 1, null, random, null);
        assertEquals(ResultCode.SUCCESS, made.getResultCode());
        assertArrayEquals(K21Security.tdes(KEY, false, true, random), made.getResultData());

        // CHECK_DATA takes the made data and the random it should decrypt to; it succeeds for the
        // matching pair and fails for eight zero bytes.
        assertEquals(ResultCode.SUCCESS, security.bidirectionalAuthentication(AuthenticationType.CHECK_DATA,
                AuthDataMode.ECB_TDES, 0, 1, null, made.getResultData(), random).getResultCode());
        assertEquals(ResultCode.FAILED, security.bidirectionalAuthentication(AuthenticationType.CHECK_DATA,
                AuthDataMode.ECB_TDES, 0, 1, null, new byte[8], random).getResultCode());
    }

    @Test
    public void asymmetricDataWrapsANewKeyUnderThePublicKey() throws Exception {
        // A new RSA key pair is made on each run, and its public half is stored at index 2, the
        // first argument given to generateAsymmetricData.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        k21.security.putPublicKey(2, pair.getPublic());

        AuthenticationResult r = security.generateAsymmetricData(2, 16, 5);

        assertEquals(ResultCode.SUCCESS, r.getResultCode());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The result data is the new key under RSA with PKCS#1 padding; decrypting it with the
        // private key recovers the key, and the check value is expected to be eight zero bytes
        // encrypted under that key.
        assertArrayEquals(K21Security.tdes(rsa.doFinal(r.getResultData()), false, true, new byte[8]), r.getCheckValue());
    }

    @Test
    public void keySoundIsSwitchedAndIm81Confirmed() {
        security.turnoffKeySound();
        // turnoffKeySound clears the fixture's keySound flag and turnOnKeySound sets it again.
        assertFalse(k21.security.keySound);
        security.turnOnKeySound();
        assertTrue(k21.security.keySound);
        security.confirmForIM81();
        // One confirmForIM81 call counts as one confirmation.
        assertEquals(1, k21.security.confirmations);
    }
}
