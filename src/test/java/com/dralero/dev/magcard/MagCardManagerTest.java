/*
 * Drives MagCardManager's asynchronous swipe, synchronous swipeSync, cancel and settings calls
 * against the MagCardService registered in setUp, which the tests feed with track strings, a
 * timeout and a speed value and then read back. Asynchronous results land in the shared events
 * list through one listener, as the track data object itself or as a "canceled" or "failed <code>"
 * string, and each test polls that list with Await.until. Each test runs on a manager rebuilt for
 * its own service, so no state carries between tests.
 */
package com.dralero.dev.magcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralero.dev.Await;
import com.dralero.dev.error.TimeOutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dralero.MagCardService;

@RunWith(RobolectricTestRunner.class)
public class MagCardManagerTest {

	/**
	 * TRACK2 has 34 characters and TRACK3 has 96, which sets the packed lengths checked in the
	 * tests below.
	 */
	private static final String TRACK1 = "%B6222021234567890^ZHANG/SAN^2512101?";
	private static final String TRACK2 = "6222021234567890=25121010000000000";
	private static final String TRACK3 = "996222021234567890=1561560000000000001003000000010000025120=000000000000=000000000000=0000000000";

	private MagCardService service;
	private MagCardManager manager;
	private final List<Object> events = new ArrayList<>();

	private final MagCardManager$OnSwipedListener listener = new MagCardManager$OnSwipedListener() {
		@Override
		public void onSwipeSuccess(MagCardTrackData data) {
			events.add(data);
		}

		@Override
		public void onSwipeCanceled() {
			events.add("canceled");
		}

		@Override
		public void onSwipeFailed(int ret, String error) {
			events.add("failed " + ret);
		}
	};

	@Before
	public void setUp() {
		// Clearing the static singleton before register and getManager makes getManager build a
		// manager for this test's service rather than return one left from an earlier test.
		ReflectionHelpers.setStaticField(MagCardManager.class, "mInstance", null);
		service = MagCardService.register();
		manager = MagCardManager.getManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void swipeDeliversSecondAndThirdTracks() throws Exception {
		manager.swipe(listener);
		// Nothing arrives before a card is swiped, so the listener is called only after swipeCard.
		assertTrue(events.isEmpty());
		service.swipeCard(TRACK1, TRACK2, TRACK3);
		Await.until(() -> events.size() == 1);

		MagCardTrackData data = (MagCardTrackData) events.get(0);
		assertEquals(MagCardCmd.MODE_NONE_ENCRYPT_SECOND_AND_THIRD, service.lastCmd.getMode());
		assertEquals("6222021234567890", data.getCardNumber());
		// This mode carries only tracks 2 and 3, so track 1 stays null although TRACK1 was swiped.
		assertNull(data.getFirstTrackData());
		assertArrayEquals(TRACK3.getBytes(), data.getThirdTrackData());
		byte[] pack = data.getTrackDataEncrypeData();
		// The offsets add up as one leading byte, 17 bytes for the 34 characters of TRACK2 at two
		// per byte, 49 bytes for track 3 (one byte plus 96 characters at two per byte) and 5
		// trailing bytes: 1 + 17 + 49 + 5 = 72, so pack[67] is the first trailing byte.
		assertEquals(72, pack.length);
		assertEquals(0x22, pack[0]);
		assertEquals((byte) 0x90, pack[67]);
	}

	@Test
	public void swipe3AndSyncSwipeCarryAllTracks() throws Exception {
		// The card is queued before swipe3 is called, so the read can complete as soon as the
		// swipe starts.
		service.swipeCard(TRACK1, TRACK2, null);
		manager.swipe3(listener);
		Await.until(() -> events.size() == 1);
		MagCardTrackData data = (MagCardTrackData) events.get(0);
		assertArrayEquals(TRACK1.getBytes(), data.getFirstTrackData());
		assertNull(data.getThirdTrackData());

		// Track 2 here keeps its ';' and '?' marks, yet the card number still comes out as the 16
		// digits; track 1 is null because none was swiped, even under the three-track command.
		service.swipeCard(null, ";" + TRACK2 + "?", TRACK3);
		data = manager.swipeSync(MagcardCmdBuilder.buildThreeTrackDataCmd());
		assertNull(data.getFirstTrackData());
		assertEquals("6222021234567890", data.getCardNumber());
	}

	@Test
	public void cancelEndsPendingSwipe() throws Exception {
		manager.swipe(listener);
		manager.cancel();
		Await.until(() -> events.size() == 1);
		assertEquals("canceled", events.get(0));
		// After the cancel the manager still answers settings calls, and both the prompt tone flag
		// and the swipe speed pass straight through to the service.
		assertTrue(manager.setPromptTone(true));
		assertTrue(service.promptTone);
		service.speed = 3;
		assertEquals(3, manager.getSwipeCardSpeed());
	}

	@Test
	public void swipeWithoutCardTimesOut() throws Exception {
		service.timeoutMs = 50;
		try {
			// With no card queued and a 50 ms service timeout, the synchronous call ends in
			// TimeOutException, while the same timeout reaches the asynchronous listener as code
			// -2.
			manager.swipeSync(MagcardCmdBuilder.buildDefaultCmd());
			fail();
		} catch (TimeOutException expected) {
		}
		manager.swipe(listener);
		Await.until(() -> events.size() == 1);
		assertEquals("failed -2", events.get(0));
	}

	@Test
	public void packOfSwipeWithoutThirdTrack() throws Exception {
		service.swipeCard(null, TRACK2, null);
		MagCardTrackData data = manager.swipeSync(MagcardCmdBuilder.buildDefaultCmd());
		assertNull(data.getThirdTrackData());
		byte[] pack = data.getTrackDataEncrypeData();
		// 0x22 + 34 digits of track 2, 0x00 for the empty track 3, then 90 00 00 00 00
		assertEquals(24, pack.length);
		assertEquals(0x22, pack[0]);
		// Index 18 follows the leading byte and the 17 packed track-2 bytes, and index 19 starts
		// the five trailing bytes.
		assertEquals(0, pack[18]);
		assertEquals((byte) 0x90, pack[19]);
	}
}
