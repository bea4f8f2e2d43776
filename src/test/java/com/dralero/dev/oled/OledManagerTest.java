/*
 * Checks that OledManager.show and clear pass two text lines to OledService and return its result
 * code, and that once the service reports an error code, show returns that code and leaves the
 * lines unchanged.
 */
package com.dralero.dev.oled;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dralero.OledService;

@RunWith(RobolectricTestRunner.class)
public class OledManagerTest {

	private OledService service;
	private OledManager manager;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(OledManager.class, "mInstance", null);
		service = OledService.register();
		manager = OledManager.getManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void showsTwoLinesAndClears() {
		assertEquals(0, manager.show("请刷卡", null));
		assertEquals("请刷卡", service.line1);
		// A null second line reaches the service as an empty string.
		assertEquals("", service.line2);
		assertEquals(0, manager.show("金额", "12.00"));
		assertEquals("12.00", service.line2);

		assertEquals(0, manager.clear());
		assertEquals("", service.line1);

		service.error = -3;
		assertEquals(-3, manager.show("a", "b"));
		assertEquals("", service.line1);
	}
}
