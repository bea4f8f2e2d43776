/*
 * Tests ICCardManager against an ICCardService registered for each test. It covers card state as a
 * card is inserted and reset, APDU answers and halt. It also checks how service error codes become
 * exceptions, using errorOf to turn a call into the ICCardException error id it throws.
 */
package com.dralero.dev.iccard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceBusyException;
import com.dralero.dev.error.ICCardException;
import com.newland.mtype.util.ISOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dralero.ICCardService;

@RunWith(RobolectricTestRunner.class)
public class ICCardManagerTest {

	private static final byte[] ATR = { 0x3B, 0x68, 0x00, 0x00, 0x00, 0x73, (byte) 0xC8, 0x40 };
	/**
	 * An ISO 7816 SELECT with Lc 2 and data 3F00.
	 */
	private static final byte[] SELECT = { 0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00 };

	private ICCardService service;
	private ICCardManager manager;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ICCardManager.class, "mInstance", null);
		service = ICCardService.register();
		manager = ICCardManager.getManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Any other device exception, or none at all, fails the test.
	 */
	private short errorOf(ThrowingCall call) {
		try {
			call.run();
		} catch (ICCardException e) {
			return (short) e.getErrorId();
		} catch (DeviceBaseException e) {
			throw new AssertionError(e);
		}
		fail();
		return 0;
	}

	interface ThrowingCall {
		void run() throws DeviceBaseException;
	}

	@Test
	public void resetsSendsApduAndHalts() throws Exception {
		// State goes 0 with no card, 1 once a card is inserted, and 2 after reset.
		assertEquals(0, manager.state());
		service.insert(ATR);
		// Answers are keyed by the APDU's hex string.
		service.answers.put(ISOUtils.hexString(SELECT), new byte[] { 0x6F, 0x00, (byte) 0x90, 0x00 });
		assertEquals(1, manager.state());

		assertArrayEquals(ATR, manager.reset());
		assertEquals(2, manager.state());
		assertArrayEquals(new byte[] { 0x6F, 0x00, (byte) 0x90, 0x00 }, manager.apdu(SELECT));
		// An APDU with no stored answer gets status 6D 00.
		assertArrayEquals(new byte[] { 0x6D, 0x00 }, manager.apdu(new byte[] { 0x00, (byte) 0x84, 0x00, 0x00, 0x08 }));
		assertTrue(manager.set(new byte[] { 1 }));
		assertArrayEquals(new byte[] { 1 }, service.info);

		assertTrue(manager.halt());
		// After halt the card is unpowered, so an APDU fails with NOT_POWERED.
		assertEquals(ICCardService.NOT_POWERED, errorOf(() -> manager.apdu(SELECT)));
	}

	@Test
	public void serviceErrorsBecomeExceptions() throws Exception {
		assertEquals(ICCardService.NO_CARD, errorOf(() -> manager.reset()));
		service.insert(ATR);
		// -3 is the fixed busy code, so halt throws DeviceBusyException.
		service.error = -3;
		try {
			manager.halt();
			fail();
		} catch (DeviceBusyException expected) {
		}
	}
}
