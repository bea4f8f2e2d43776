/*
 * Tests BarCodeManager against a BarCodeService registered for each test. A shown code is returned
 * by scanBarCode, and cancelScan or a short service timeout ends a scan with the matching
 * exception. A BinderRet array with empty data also survives a Parcel round trip.
 */
package com.dralero.dev.barcode;

import com.dralero.dev.base.BinderRet;
import android.os.Parcel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dralero.dev.Await;
import com.dralero.dev.error.BarCodeException;
import com.dralero.dev.error.TimeOutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CompletableFuture;

import dralero.BarCodeService;

@RunWith(RobolectricTestRunner.class)
public class BarCodeManagerTest {

	private BarCodeService service;
	private BarCodeManager manager;

	@Before
	public void setUp() {
		// Clears the cached singleton so getManager binds to the service registered just below.
		ReflectionHelpers.setStaticField(BarCodeManager.class, "mInstance", null);
		service = BarCodeService.register();
		manager = BarCodeManager.getManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void scansShownCode() throws Exception {
		service.show("6901234567892".getBytes());
		assertArrayEquals("6901234567892".getBytes(), manager.scanBarCode());
	}

	@Test
	public void cancelAndTimeoutEndTheScan() throws Exception {
		// The scan blocks, so it runs on another thread and hands back either its result or its
		// exception.
		CompletableFuture<Object> scan = CompletableFuture.supplyAsync(() -> {
			try {
				return manager.scanBarCode();
			} catch (Exception e) {
				return e;
			}
		});
		// Cancelling before the service reports scanning could race ahead of the scan.
		Await.until(() -> service.scanning);
		manager.cancelScan();
		BarCodeException e = (BarCodeException) scan.get();
		assertEquals(BarCodeException.EXP_BARCODE_CANCELED, e.getErrorId());

		service.timeoutMs = 20;
		try {
			manager.scanBarCode();
		} catch (TimeOutException expected) {
			return;
		}
		throw new AssertionError("no timeout");
	}

	@Test
	public void emptyResultKeepsParcelAligned() {
		Parcel p = Parcel.obtain();
		// An empty data array is followed by a second element; if the empty array broke the
		// layout, the second element's ret would not read back as 7.
		p.writeTypedArray(new BinderRet[] { new BinderRet(0, new byte[0], null), new BinderRet(7) }, 0);
		p.setDataPosition(0);
		BinderRet[] rets = p.createTypedArray(BinderRet.CREATOR);
		p.recycle();
		assertEquals(0, rets[0].getData().length);
		assertEquals(7, rets[1].getRet());
	}
}
