/*
 * Tests ExternalPinPadManager against an ExternalPinPadService registered for each test. It checks
 * key download, MAC, encryption, PIN entry, display, clock and version. Expected values are
 * computed in the test with PinPadService's crypt, pad, checkValue and clearPinBlock, so each
 * assertion compares the manager's output with those routines. loadKeys must run first in any test
 * that needs the work key in slot 2.
 */
package com.dralero.dev.externalpinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.util.HexUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import dralero.ExternalPinPadService;
import dralero.PinPadService;

@RunWith(RobolectricTestRunner.class)
public class ExternalPinPadManagerTest {

	private static final byte[] MAIN_KEY = HexUtil.hexStringToByte("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] WORK_KEY = HexUtil.hexStringToByte("11223344556677888877665544332211");
	private static final byte[] CARD = "6225880112345678".getBytes();

	private ExternalPinPadService service;
	private ExternalPinPadManager manager;

	@Before
	public void setUp() {
		// Clears the cached singleton so getManager binds to the service registered just below.
		ReflectionHelpers.setStaticField(ExternalPinPadManager.class, "mInstance", null);
		service = ExternalPinPadService.register();
		manager = ExternalPinPadManager.getManager(RuntimeEnvironment.getApplication());
	}

	private static byte[] des(byte[] key, byte[] data, byte[] iv) throws Exception {
		return PinPadService.crypt(key, false, true, data, iv);
	}

	private void loadKeys() throws Exception {
		// The check value is computed from the main key itself, so this download is accepted.
		manager.downloadMkey1((byte) 1, (byte) 16, (byte) 0, CARD, MAIN_KEY, PinPadService.checkValue(MAIN_KEY, false));
		// The work key goes in encrypted under the main key; the assertion after loadKeys shows
		// the service then holds it in clear as WORK_KEY.
		manager.disperseWkey((byte) 1, (byte) 2, (byte) 0, des(MAIN_KEY, WORK_KEY, null), null,
				PinPadService.checkValue(WORK_KEY, false));
	}

	@Test
	public void downloadsKeysThenMacsAndEncrypts() throws Exception {
		// This check value does not match the key, so main key slot 1 stays empty.
		manager.downloadMkey1((byte) 1, (byte) 16, (byte) 0, CARD, MAIN_KEY, new byte[] { 1, 2, 3, 4 });
		assertNull(service.mainKeys.get(1));
		loadKeys();
		assertArrayEquals(WORK_KEY, service.workKeys.get(2));

		byte[] data = "0200000000001000".getBytes();
		// The 16-byte data is two 8-byte blocks chained from a zero IV, and the expected MAC is
		// the second block, bytes 8 to 15.
		byte[] all = des(WORK_KEY, data, new byte[8]);
		assertArrayEquals(Arrays.copyOfRange(all, 8, 16), manager.getMac((byte) 2, (byte) 0, (byte) 0, data, null));
		// abc is padded to 8 bytes before encryption.
		assertArrayEquals(des(WORK_KEY, PinPadService.pad("abc".getBytes(), 8), null),
				manager.encryptData((byte) 2, (byte) 1, "abc".getBytes(), null));
		// The card number encrypted under the work key becomes the key that encrypts the data.
		byte[] dispersed = des(WORK_KEY, CARD, null);
		assertArrayEquals(des(dispersed, data, null), manager.encryptDataWithDisperse((byte) 2, (byte) 0, CARD, data));

		manager.clearWKey((byte) 0, (byte) 1, null);
		// With the work keys cleared, getMac returns null rather than throwing.
		assertNull(manager.getMac((byte) 2, (byte) 0, (byte) 0, data, null));
	}

	@Test
	public void readsPinBlocks() throws Exception {
		loadKeys();
		service.type("1234");
		assertArrayEquals(des(WORK_KEY, PinPadService.clearPinBlock("1234", CARD, 16), null),
				manager.getPinBlockOne((byte) 2, (byte) 0, 4, 12, CARD, 0, null, null, 1000));
		// Nothing is typed before the short timeout, so this read returns null.
		assertNull(manager.getPinModeTwo((byte) 2, 4, 12, CARD, null, 20));

		// Callbacks land in a queue, and each poll has a time limit, so a missing callback fails
		// the test instead of hanging it.
		BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
		IPinPadInputPinCallback callback = new IPinPadInputPinCallback.Stub() {
			public void onReadingPinError(byte errCode, String msg) {
				results.add(errCode);
			}

			public void onReadPinCancel() {
				results.add("cancel");
			}

			public void onReadPinSuccess(byte[] pinBlock) {
				results.add(pinBlock);
			}

			public void onReadPinTimeout() {
				results.add("timeout");
			}
		};
		manager.getPinWithMethodTwo(new PinInfo((byte) 2, (byte) 0, 4, 12, CARD, null, 5000), callback);
		service.type("987654");
		// The expected block for method two is built without the card number, even though CARD was
		// passed in.
		assertArrayEquals(des(WORK_KEY, PinPadService.clearPinBlock("987654", null, 16), null),
				(byte[]) results.poll(5, TimeUnit.SECONDS));

		manager.getPinWithMethodOne(new PinInfo((byte) 2, (byte) 0, 4, 12, CARD, null, 5000), callback);
		manager.cancelGetPin();
		assertEquals("cancel", results.poll(5, TimeUnit.SECONDS));
		manager.getPinWithMethodOne(new PinInfo((byte) 2, (byte) 0, 4, 12, CARD, null, 20), callback);
		assertEquals("timeout", results.poll(5, TimeUnit.SECONDS));
		// Key slot 7 was never loaded, so the callback gets the NO_KEY error.
		manager.getPinWithMethodOne(new PinInfo((byte) 7, (byte) 0, 4, 12, CARD, null, 20), callback);
		assertEquals(ExternalPinPadService.NO_KEY, results.poll(5, TimeUnit.SECONDS));

		// a read that cannot reach the service, as before it is bound, is reported as an error
		ReflectionHelpers.setField(manager, "mService", null);
		manager.getPinWithMethodTwo(new PinInfo((byte) 2, (byte) 0, 4, 12, CARD, null, 20), callback);
		// ERROR_UNKOWN is narrowed to a byte to match the errCode the callback receives.
		assertEquals((byte) DeviceErrorHandler.ERROR_UNKOWN, results.poll(1, TimeUnit.SECONDS));
		// The older manager reports an unreachable service in the same way.
		ExternalPinPadManagerOld old = ExternalPinPadManagerOld.getManager(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setField(old, "mService", null);
		old.getPinWithMethodOne(new PinInfo((byte) 2, (byte) 0, 4, 12, CARD, null, 20), callback);
		assertEquals((byte) DeviceErrorHandler.ERROR_UNKOWN, results.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void displaysKeepsTimeAndSplitsVersion() {
		manager.display(false, false, true, true, "请输入密码".getBytes(), null);
		assertArrayEquals("请输入密码".getBytes(), service.lcd);
		byte[] time = { 20, 24, 5, 17, 9, 30, 0, 5 };
		// setTime returns the eight bytes it was given, and getTime reads the same bytes back.
		assertArrayEquals(time, manager.setTime(time[0], time[1], time[2], time[3], time[4], time[5], time[6], time[7], null));
		assertArrayEquals(time, manager.getTime());

		ExternalPINpadUtil.ExternalPINPadVersion version = manager.getVersion();
		// The version fields come back as 8, 16, 8, 2 and 8 bytes.
		assertArrayEquals("EXTPAD01".getBytes(), version.getHardware());
		assertArrayEquals("0000000000001234".getBytes(), version.getSn());
		assertArrayEquals("AX000001".getBytes(), version.getAx());
		assertArrayEquals("01".getBytes(), version.getNo());
		assertArrayEquals("V1.0.0.0".getBytes(), version.getFirm());
	}
}
