/*
 * Tests IDCardManager against an IDCardService registered for each test. A search with no card
 * times out, a search with a card delivers its text and photo, and after close the search reports
 * an error. Listener callbacks are posted to the main looper, so each step waits with Await for
 * the event count to grow.
 */
package com.dralero.dev.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dralero.dev.Await;
import com.dralero.dev.error.IDCardException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dralero.IDCardService;

@RunWith(RobolectricTestRunner.class)
public class IDCardManagerTest {

	private IDCardService service;
	private IDCardManager manager;
	/**
	 * Holds each callback in arrival order: an IDCardInfo, timeout, or an error code.
	 */
	private final List<Object> events = new ArrayList<>();

	private final IDCardManager.OnReadIDCardListener listener = new IDCardManager.OnReadIDCardListener() {
		public void onFindIDCard(IDCardInfo idcard) {
			events.add(idcard);
		}

		public void onTimeout() {
			events.add("timeout");
		}

		public void onError(int errorCode) {
			events.add(errorCode);
		}
	};

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(IDCardManager.class, "mInstance", null);
		service = IDCardService.register();
		manager = IDCardManager.getManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void opensReadsAndCloses() throws Exception {
		manager.open();
		manager.searchIDCard(50, listener);
		Await.until(() -> events.size() == 1);
		assertEquals("timeout", events.get(0));

		// The text is UTF-16LE bytes, and the test compares raw bytes, not decoded strings.
		service.card = new IDCardInfo("张三".getBytes("UTF-16LE"), new byte[] { 0x57, 0x4C });
		manager.searchIDCard(1000, listener);
		Await.until(() -> events.size() == 2);
		IDCardInfo info = (IDCardInfo) events.get(1);
		assertArrayEquals("张三".getBytes("UTF-16LE"), info.getText());
		assertArrayEquals(new byte[] { 0x57, 0x4C }, info.getPhoto());

		manager.close();
		manager.searchIDCard(1000, listener);
		Await.until(() -> events.size() == 3);
		// After close, the listener's onError receives the error code of EXP_IDCARD_READ_FAILED.
		assertEquals(new IDCardException(IDCardException.EXP_IDCARD_READ_FAILED).getErrorCode(), events.get(2));
	}
}
