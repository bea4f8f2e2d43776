/*
 * Checks NetWorkViewController with and without NetworkViewService registered: each setter and
 * getter round trip, restore, disconnect, and which calls fail when no service is bound. connect()
 * starts the connection and idles the main looper, so the listener's callback, recorded in states,
 * has run before the test reads it.
 */
package com.dralero.frame.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dralero.NetworkViewService;

@RunWith(RobolectricTestRunner.class)
public class NetWorkViewControllerTest {

	private NetWorkViewController controller;
	private final List<String> states = new ArrayList<>();

	@Before
	public void setUp() {
		controller = new NetWorkViewController(RuntimeEnvironment.getApplication());
	}

	private void connect() {
		controller.initConnection(new OnServiceStateChangeListener() {
			public void connected() {
				states.add("connected");
			}

			public void disConnected() {
				states.add("disConnected");
			}

			public void onConnectedError(Exception e) {
				states.add("error");
			}
		});
		// The connection callbacks arrive through the main looper, so states stays empty until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsAndGetsEachViewSetting() throws Exception {
		NetworkViewService.register();
		connect();
		assertEquals("connected", states.get(0));
		controller.setNetworkViewEnable(false);
		controller.setViewColor(Color.RED);
		controller.setWaterMarkAlpha(0.25f);
		controller.setWaterMarkLogoContent("LOGO");

		assertFalse(controller.isNetWorkViewEnable());
		assertEquals(Color.RED, controller.getViewColor());
		assertEquals(0.25f, controller.getWaterMarkAlpha(), 0f);
		assertEquals("LOGO", controller.getWaterMarkLogoContent());

		// restore sets enable back to true and clears the logo text.
		controller.restore();
		assertTrue(controller.isNetWorkViewEnable());
		assertEquals(null, controller.getWaterMarkLogoContent());
		controller.disConnect();
		// The disconnect callback also needs a looper pass, and it is the last state recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("disConnected", states.get(states.size() - 1));
	}

	@Test
	public void callsWithoutTheService() throws Exception {
		// With no service registered, the connection ends in onConnectedError.
		connect();
		assertEquals("error", states.get(0));
		// The setter returns without throwing while unbound, but the getter and setWaterMarkColor
		// throw IllegalAccessError, and canWifiMobileCoexsit throws NullPointerException instead.
		controller.setViewColor(Color.RED);
		try {
			controller.getViewColor();
			fail();
		} catch (IllegalAccessError expected) {
		}
		try {
			controller.setWaterMarkColor(Color.RED);
			fail();
		} catch (IllegalAccessError expected) {
		}
		try {
			controller.canWifiMobileCoexsit();
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
