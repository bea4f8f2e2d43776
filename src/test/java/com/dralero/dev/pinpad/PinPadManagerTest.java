/*
 * Drives PinPadManager and PinPadEditText against PinPadService, covering key loading, PIN entry
 * through simulated key presses, MAC, SM4 and RSA operations, firmware signature checks and device
 * settings. Main keys are loaded in clear and work keys encrypted under them, each with a check
 * value from PinPadService.checkValue, and every result is recomputed with PinPadService.crypt or
 * the JCE for comparison. Asynchronous PIN results are recorded as strings in the events list and
 * awaited with Await.until.
 */
package com.dralero.dev.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dralero.dev.Await;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.SystemDevException;
import com.dralero.dev.util.HexUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import dralero.PinPadService;

@RunWith(RobolectricTestRunner.class)
public class PinPadManagerTest {

	/**
	 * Both keys are 16 bytes, and MAIN_KEY serves as the main key for both the non-SM4 and the SM4
	 * loads.
	 */
	private static final byte[] MAIN_KEY = HexUtil.hexStringToByte("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] WORK_KEY = HexUtil.hexStringToByte("11223344556677888877665544332211");

	private PinPadService service;
	private PinPadManager manager;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(PinPadManager.class, "mInstance", null);
		service = PinPadService.register();
		manager = PinPadManager.getManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Delegates to PinPadService.crypt with its last argument null; sm4 is set only for the SM4
	 * keys and enc chooses encryption, so the tests decrypt by passing false.
	 */
	private static byte[] crypt(byte[] key, boolean sm4, boolean enc, byte[] data) throws Exception {
		return PinPadService.crypt(key, sm4, enc, data, null);
	}

	/**
	 * Loads main key 1 in clear, then work key 2 of the given type under it; the work key goes in
	 * encrypted under the main key while its check value is taken from the clear key, so the main
	 * key must be loaded first.
	 */
	private void loadWorkKey(int type, byte[] key) throws Exception {
		manager.loadMainkey(1, MAIN_KEY, PinPadService.checkValue(MAIN_KEY, false));
		manager.loadWorkKey(type, 1, 2, crypt(MAIN_KEY, false, true, key), PinPadService.checkValue(key, false));
	}

	/**
	 * Records each callback as a string so a test can compare the whole sequence, including every
	 * change in entered length.
	 */
	private final PinPadManager.GetPinListener listener = new PinPadManager.GetPinListener() {
		public void onSuccess(byte[] pinBlock) {
			events.add("success");
		}

		public void onFailed(int code, String msg) {
			events.add("failed " + code);
		}

		public void onCancel() {
			events.add("cancel");
		}

		public void onInputChanged(int len) {
			events.add("len " + len);
		}
	};

	@Test
	public void editTextGetsPinBlockUnderLoadedPik() throws Exception {
		loadWorkKey(PinPadManager.WKEY_TYPE_PIK, WORK_KEY);
		PinPadEditText view = new PinPadEditText(RuntimeEnvironment.getApplication());
		GetPinCmd cmd = view.getPinCmd();
		cmd.setwKeyId((byte) 2);
		cmd.setNeedCardCalc(GetPinCmd.MODE_NEED_CARD);
		cmd.setCardNo("6222021234567890123".getBytes());
		cmd.setMin((byte) 4);
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP touch on the view starts PIN entry with the command configured above.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));

		for (int d : new int[] { 1, 2, 3, 4 }) {
			service.press(d);
		}
		// Each pressed digit shows as one '*', so four asterisks mean all four presses arrived.
		Await.until(() -> "****".contentEquals(view.getText()));
		manager.confirmGetPin();
		Await.until(() -> view.getPinBlock() != null);

		// The expected value is an ISO 9564 format 0 PIN block: "04" for the length, digits 1234
		// and F padding, XORed with "0000" plus the 12 card digits left of the last one, which for
		// 6222021234567890123 gives 123456789012.
		byte[] clear = crypt(WORK_KEY, false, false, view.getPinBlock());
		byte[] expected = HexUtil.hexStringToByte("041234FFFFFFFFFF");
		byte[] pan = HexUtil.hexStringToByte("0000123456789012");
		for (int i = 0; i < 8; i++) {
			expected[i] ^= pan[i];
		}
		assertArrayEquals(expected, clear);

		// a later entry that is cancelled leaves no PIN block, not the earlier one
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		service.press(5);
		Await.until(() -> "*".contentEquals(view.getText()));
		manager.cancelGetPin();
		// mIsGettingPin turns false once the cancel has been processed, and only then is the block
		// checked.
		Await.until(() -> !view.mIsGettingPin);
		assertNull(view.getPinBlock());
	}

	@Test
	public void pinEntryCancelsAndRejectsShortPin() throws Exception {
		loadWorkKey(PinPadManager.WKEY_TYPE_PIK, WORK_KEY);
		GetPinCmd cmd = new GetPinCmd();
		cmd.setwKeyId((byte) 2);
		// This command leaves the card number and the minimum length unset.
		manager.getPin(cmd, listener);
		service.press(5);
		manager.cancelGetPin();
		// The single press yields "len 1" before the cancel callback.
		Await.until(() -> events.size() == 2);
		assertEquals(Arrays.asList("len 1", "cancel"), events);

		manager.getPin(cmd, listener);
		service.press(5);
		manager.confirmGetPin();
		Await.until(() -> events.size() == 4);
		// The one-digit PIN is refused on confirm and reported through onFailed as the fourth
		// event, after len 1, cancel and len 1.
		assertEquals("failed -33537", events.get(3));
	}

	/**
	 * Lets the lambdas below throw checked exceptions, so that one loop can try each call.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Test
	public void rejectsWrongKeyTypesAndCheckValues() throws Exception {
		// Each call pairs a load method with a key type meant for another method, or with a wrong
		// check value, and each must fail with DeviceArgsException.
		Call[] calls = { () -> manager.loadWorkKey(PinPadManager.WKEY_TYPE_SM4_PIK, 1, 2, WORK_KEY, null),
				() -> manager.loadSm4Mainkey(PinPadManager.WKEY_TYPE_TDK, 1, WORK_KEY, null),
				() -> manager.loadSm4WorkKey(PinPadManager.MAINKEY_TYPE_SM4_TDK, 1, 2, WORK_KEY, null),
				() -> manager.loadMainkey(1, MAIN_KEY, new byte[] { 1, 2, 3, 4 }) };
		for (Call call : calls) {
			try {
				call.run();
				fail();
			} catch (DeviceArgsException expected) {
			}
		}
		// None of the rejected loads leaves a key in the service.
		assertTrue(service.keys.isEmpty());
	}

	@Test
	public void macIsX919UnderMak() throws Exception {
		byte[] single = HexUtil.hexStringToByte("0123456789ABCDEF0123456789ABCDEF");
		// Both halves of this key are equal.
		loadWorkKey(PinPadManager.WKEY_TYPE_MAK, single);
		GetMacCmd cmd = new GetMacCmd();
		cmd.setwKeyID((byte) 2);
		cmd.setType(GetMacCmd.TYPE_X919);
		byte[] data = "6222021234567890 000000012345".getBytes();
		cmd.setData(data, GetMacCmd.DATA_FORMAT_00);
		byte[] mac = manager.getMac(cmd);

		// With equal key halves X9.19 is a plain DES CBC-MAC.
		Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(single, 8), "DES"), new IvParameterSpec(new byte[8]));
		// Arrays.copyOf zero-fills the 29-byte data to 32 bytes, and the last 8-byte CBC block,
		// bytes 24 to 31, is the MAC the manager must return.
		byte[] all = des.doFinal(Arrays.copyOf(data, 32));
		assertArrayEquals(Arrays.copyOfRange(all, 24, 32), mac);
	}

	@Test
	public void sm4KeysEncryptAndDecrypt() throws Exception {
		byte[] tdk = HexUtil.hexStringToByte("00112233445566778899AABBCCDDEEFF");
		// Both keys here are SM4, with check values taken with the SM4 flag; the TDK is loaded as
		// work key 3 under main key 1.
		manager.loadSm4Mainkey(PinPadManager.MAINKEY_TYPE_SM4_TDK, 1, MAIN_KEY, PinPadService.checkValue(MAIN_KEY, true));
		manager.loadSm4WorkKey(PinPadManager.WKEY_TYPE_SM4_TDK, 1, 3, crypt(MAIN_KEY, true, true, tdk),
				PinPadService.checkValue(tdk, true));
		byte[] data = "0123456789abcdefFEDCBA9876543210".getBytes();

		byte[] ecb = manager.encryptByTsk(PinPadManager.TSK_ENCRYPT_ECB, data);
		assertArrayEquals(crypt(tdk, true, true, data), ecb);
		assertArrayEquals(data, manager.decryptByTsk(PinPadManager.TSK_DECRYPT_ECB, ecb));
		byte[] cbc = manager.encryptByTsk(PinPadManager.TSK_ENCRYPT_CBC, data);
		// The data spans two 16-byte blocks, so CBC chaining changes at least the second block and
		// the result differs from ECB.
		assertFalse(Arrays.equals(ecb, cbc));
		assertArrayEquals(data, manager.decryptByTsk(PinPadManager.TSK_DECRYPT_CBC, cbc));
		// encryptDataUseSM4 with key id 3 gives the same bytes as ECB under the TDK.
		assertArrayEquals(ecb, manager.encryptDataUseSM4((byte) 3, data));
	}

	@Test
	public void rsaRoundTripAndFirmwareSignature() throws Exception {
		EDRSACmd enc = new EDRSACmd();
		enc.setMode_EncryptOrDecrypt(EDRSACmd.MODE_ENCRYPT);
		enc.setMode_key(EDRSACmd.KEYMODE_PUBLIC);
		enc.setData("session key".getBytes());
		EDRSACmd dec = new EDRSACmd();
		dec.setMode_EncryptOrDecrypt(EDRSACmd.MODE_DECRYPT);
		dec.setMode_key(EDRSACmd.KEYMODE_PRIVATE);
		// The public-key ciphertext feeds the private-key decrypt, closing the round trip.
		dec.setData(manager.encryptAndDecryptRSA(enc));
		assertArrayEquals("session key".getBytes(), manager.encryptAndDecryptRSA(dec));

		byte[] firmware = "firmware image".getBytes();
		Signature signer = Signature.getInstance("SHA256withRSA");
		// Signs with the private key the service holds, so the signature verifies against the
		// service's own key pair.
		signer.initSign(service.rsa.getPrivate());
		signer.update(firmware);
		PINSignCmd sign = new PINSignCmd();
		sign.setType(PINSignCmd.TYPE_M3_APP);
		sign.setHash(MessageDigest.getInstance("SHA-256").digest(firmware));
		sign.setSign(signer.sign());
		sign.setMsg(firmware);
		manager.signed(sign);
		// The hash and signature stay those of the original image, so they no longer match the
		// message and the check fails with UPGRADE_FAILED_AUTH_ERROR.
		sign.setMsg("tampered image".getBytes());
		try {
			manager.signed(sign);
			fail();
		} catch (SystemDevException e) {
			assertEquals(SystemDevException.UPGRADE_FAILED_AUTH_ERROR, e.getErrorId());
		}
	}

	@Test
	public void randomClockVersionAndTests() throws Exception {
		assertEquals(8, manager.getRandom().length);
		manager.setRTCTime(1700000000L);
		// The clock may advance one second between the set and the get.
		assertTrue(manager.getRTCTime() - 1700000000L <= 1);
		assertEquals("1.2.1", manager.getPinVersion().getAppSoftVer());

		List<String> results = new ArrayList<>();
		manager.produceTest((byte) 0, new PinPadManager.ProduceTestCallBack() {
			public void onSuccess() {
				results.add("success");
			}

			public void onFailed(int code, String msg) {
				results.add("failed");
			}

			public void excute(String str) {
				results.add(str);
			}
		});
		// The callback gets "1.2" through excute before onSuccess.
		assertEquals(Arrays.asList("1.2", "success"), results);

		manager.setPinpadHeight(300);
		assertEquals(300, service.height);
		try {
			// 100 is rejected, while 300 was accepted and reached the service.
			manager.setPinpadHeight(100);
			fail();
		} catch (DeviceBaseException expected) {
		}
	}

	@Test
	public void tskErrorsReachTheCaller() throws Exception {
		// no TSK loaded: the service answers ERROR_ARGS
		try {
			manager.encryptByTsk(PinPadManager.TSK_ENCRYPT_ECB, new byte[16]);
			fail();
		} catch (DeviceArgsException expected) {
		}
		try {
			manager.decryptByTsk(PinPadManager.TSK_DECRYPT_ECB, new byte[16]);
			fail();
		} catch (DeviceArgsException expected) {
		}
	}
}
