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

	private NetworkViewService service;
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsAndGetsEachViewSetting() throws Exception {
		service = NetworkViewService.register();
		connect();
		assertEquals("connected", states.get(0));
		controller.setNetworkViewEnable(false);
		controller.setSignalViewEnable(false);
		controller.setClockViewEnable(false);
		controller.setDateEnable(false);
		controller.setEthViewEnable(true);
		controller.setWifiMobileCoexsit(true);
		controller.setWifiViewEnable(false);
		controller.setViewColor(Color.RED);
		controller.setDigitalClockColor(Color.BLUE);
		controller.setLocation(12, 34);
		controller.setDateFormat("dd/MM");
		controller.setTimeFormat("hh:mm a");
		controller.setWaterMarkColor(Color.GREEN);
		controller.setWaterMarkAlpha(0.25f);
		assertFalse(controller.isWaterMarkOn());
		controller.setWaterMarkLogoContent("LOGO");
		controller.setWaterMarkDescriptionContent("shop");

		assertFalse(controller.isNetWorkViewEnable());
		assertFalse(controller.isSignalViewEnable());
		assertFalse(controller.isClockViewEnable());
		assertFalse(controller.isDateEnable());
		assertTrue(controller.isEthViewEnable());
		assertTrue(controller.canWifiMobileCoexsit());
		assertFalse(controller.isWifiViewEnable());
		assertEquals(Color.RED, controller.getViewColor());
		assertEquals(Color.BLUE, service.clockColor);
		assertEquals(12, controller.getViewX());
		assertEquals(34, controller.getViewY());
		assertEquals("dd/MM", controller.getDateFormat());
		assertEquals("hh:mm a", controller.getTimeFormat());
		assertTrue(controller.isWaterMarkOn());
		assertEquals(Color.GREEN, controller.getWaterMarkColor());
		assertEquals(0.25f, controller.getWaterMarkAlpha(), 0f);
		assertEquals("LOGO", controller.getWaterMarkLogoContent());
		assertEquals("shop", controller.getWaterMarkDescriptionContent());

		controller.restore();
		assertTrue(controller.isNetWorkViewEnable());
		assertEquals(null, controller.getWaterMarkLogoContent());
		controller.disConnect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("disConnected", states.get(states.size() - 1));
	}

	@Test
	public void callsWithoutTheService() throws Exception {
		connect();
		assertEquals("error", states.get(0));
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
