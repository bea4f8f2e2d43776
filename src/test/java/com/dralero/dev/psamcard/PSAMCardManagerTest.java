/*
 * Resets both PSAMCardManager slot singletons and registers a PSAMCardService for slots 1 and 2.
 * It then checks that each slot's manager resets the card, exchanges APDUs and sets ETU and clock
 * on its own service only, and that an unknown slot gives no manager.
 */
package com.dralero.dev.psamcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralero.dev.error.PSAMCard2Exception;
import com.newland.mtype.util.ISOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dralero.PSAMCardService;

@RunWith(RobolectricTestRunner.class)
public class PSAMCardManagerTest {

	private static final byte[] ATR = { 0x3B, 0x6C, 0x00, 0x02 };
	private static final byte[] GET_CHALLENGE = { 0x00, (byte) 0x84, 0x00, 0x00, 0x04 };

	private PSAMCardService slot1;
	private PSAMCardService slot2;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(PSAMCardManager.class, "mInstance1", null);
		ReflectionHelpers.setStaticField(PSAMCardManager.class, "mInstance2", null);
		slot1 = PSAMCardService.register(1);
		slot2 = PSAMCardService.register(2);
	}

	@Test
	public void eachSlotResetsSendsApduAndSetsEtuAndClock() throws Exception {
		slot1.atr = ATR;
		// The service looks up its answer by the hex form of the command bytes.
		slot1.answers.put(ISOUtils.hexString(GET_CHALLENGE), new byte[] { 1, 2, 3, 4, (byte) 0x90, 0x00 });
		PSAMCardManager psam1 = PSAMCardManager.getManager(RuntimeEnvironment.getApplication(), PSAMCardManager.PSAMCARD_1);
		PSAMCardManager psam2 = PSAMCardManager.getManager(RuntimeEnvironment.getApplication(), PSAMCardManager.PSAMCARD_2);
		// Until the main looper runs its queued work, reset returns null; one idle serves both
		// managers created above.
		assertNull(psam1.reset());
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(ATR, psam1.reset());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, (byte) 0x90, 0x00 }, psam1.apdu(GET_CHALLENGE));
		assertTrue(psam1.setETU((byte) 0x11));
		assertTrue(psam1.setCLK((byte) 2));
		assertEquals(0x11, slot1.etu);
		assertEquals(2, slot1.clk);

		try {
			psam2.reset();
			fail();
		} catch (PSAMCard2Exception e) {
			// Slot 2 has no ATR yet, so its reset fails with NO_CARD; once an ATR is set, the same
			// manager resets without being rebuilt.
			assertEquals(PSAMCardService.NO_CARD, e.getErrorId());
		}
		slot2.atr = new byte[] { 0x3B, 0x02 };
		assertArrayEquals(slot2.atr, psam2.reset());
		// Slot 2 has no answer for this command, and the test expects 6D 00 back.
		assertArrayEquals(new byte[] { 0x6D, 0x00 }, psam2.apdu(GET_CHALLENGE));
		assertTrue(psam2.setETU((byte) 0x12));
		assertTrue(psam2.setCLK((byte) 4));
		assertEquals(0x12, slot2.etu);
		assertEquals(4, slot2.clk);
		// Slot 3 gives null instead of a manager.
		assertNull(PSAMCardManager.getManager(RuntimeEnvironment.getApplication(), 3));
	}
}
