/*
 * Reaches the device managers through DeviceFactory's static getters and checks that printer,
 * magnetic card, PSAM, IC card, pin pad, memory card and EMV kernel calls pass through to the
 * registered services, and how the getters without a device behave. setUp clears the VersionHelper
 * singleton and hands DeviceFactory the application context. Each test then clears the singletons
 * of the managers it uses before registering their services. Depending on the call, errors come
 * back either as the dev-layer exceptions or as DraleroApiException types.
 */
package com.dralero.mid.imp.socketimp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dralero.dev.error.PrinterException;
import com.dralero.dev.iccard.ICCardManager;
import com.dralero.dev.magcard.MagCardManager;
import com.dralero.dev.memorycard.MemoryCard4442Manager;
import com.dralero.dev.pinpad.PinPadManager;
import com.dralero.dev.printer.PrinterManager;
import com.dralero.dev.psamcard.PSAMCardManager;
import com.dralero.dev.util.HexUtil;
import com.dralero.mid.bean.TrackData;
import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.exception.DraleroApiException$PrinterException;
import com.dralero.mid.imp.socketimp.DeviceFactory.UnsupportInterfaceException;
import com.dralero.mid.inf.ICCardDevInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;
import com.dralero.mid.inf.MEMCardDevInf;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.inf.PSAMDevinf;
import com.dralero.mid.inf.PrinterDevInf;
import com.dralero.mid.util.VersionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dralero.EmvKernelService;
import dralero.ICCardService;
import dralero.MagCardService;
import dralero.MemoryCard4442Service;
import dralero.PSAMCardService;
import dralero.PinPadService;
import dralero.PrinterService;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactoryTest {

	@Before
	public void setUp() {
		// Clearing VersionHelper's singleton keeps a version forced by one test from reaching the
		// next.
		ReflectionHelpers.setStaticField(VersionHelper.class, "instance", null);
		DeviceFactory.setCtx(RuntimeEnvironment.getApplication());
	}

	@Test
	public void printsReceiptAndBitmapAndReportsPaperOut() throws Exception {
		// Resetting the singleton before register makes the factory's printer talk to this test's
		// service, whose lines and images are checked below.
		ReflectionHelpers.setStaticField(PrinterManager.class, "mInstance", null);
		PrinterService service = PrinterService.register();
		PrinterDevInf printer = DeviceFactory.getPrinterDev();
		// The text goes in as GBK bytes ending in a newline, and the service records one line
		// without the newline.
		printer.print("合计 1.00\n".getBytes("GBK"));
		printer.printBMP(Bitmap.createBitmap(384, 40, Bitmap.Config.ARGB_8888));
		printer.getPrintState();
		assertEquals("合计 1.00", service.lines.get(0).text);
		assertEquals(1, service.images.size());

		service.state = PrinterException.PRINTER_STATE_NOPAPER;
		try {
			// With paper out, getPrintState throws the API-layer PrinterException carrying the
			// state as its event id, whereas print throws the dev-layer PrinterException.
			printer.getPrintState();
			fail();
		} catch (DraleroApiException$PrinterException e) {
			assertEquals(PrinterException.PRINTER_STATE_NOPAPER, e.getEventId());
		}
		try {
			printer.print("x\n".getBytes());
			fail();
		} catch (PrinterException expected) {
		}
	}

	@Test
	public void swipesAndTimesOut() throws Exception {
		ReflectionHelpers.setStaticField(MagCardManager.class, "mInstance", null);
		MagCardService service = MagCardService.register();
		MagCardDevInf magCard = DeviceFactory.getMagCardDev();
		service.swipeCard(null, ";6225880112345678=2512101?", ";996225880112345678=1561560000?");
		// swipeCard returns 1 once a card has been read.
		assertEquals(1, magCard.swipeCard());
		TrackData data = magCard.getData2();
		assertEquals("6225880112345678", data.getCardNo());
		// The masked number keeps the first six and the last four digits and replaces the six
		// between them with '*'.
		assertEquals("622588******5678", data.getPartEncrypedCardNo());
		service.timeoutMs = 20;
		// With a 20 ms timeout, swipeCard3 returns 0 when no card is read in time.
		assertEquals(0, magCard.swipeCard3());
	}

	@Test
	public void psamAndIcCardReset() throws Exception {
		ReflectionHelpers.setStaticField(PSAMCardManager.class, "mInstance1", null);
		ReflectionHelpers.setStaticField(ICCardManager.class, "mInstance", null);
		PSAMCardService slot = PSAMCardService.register(1);
		slot.atr = new byte[] { 0x3B, 0x6C };
		PSAMDevinf psam = DeviceFactory.getPSAMCardDev((byte) 1);
		// The PSAM manager needs one main-looper pass before cardReset returns the ATR.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(slot.atr, psam.cardReset());
		try {
			// Slot 3 throws UnsupportInterfaceException instead of returning a device.
			DeviceFactory.getPSAMCardDev((byte) 3);
			fail();
		} catch (UnsupportInterfaceException expected) {
		}

		ICCardService card = ICCardService.register();
		// insert sets the ATR that cardReset then returns.
		card.insert(new byte[] { 0x3B, 0x02, 0x14, 0x50 });
		ICCardDevInf ic = DeviceFactory.getICCardDev();
		assertArrayEquals(card.atr, ic.cardReset());
	}

	@Test
	public void loadsPinPadMainKeyAndVerifiesMemoryCard() throws Exception {
		ReflectionHelpers.setStaticField(PinPadManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(MemoryCard4442Manager.class, "mInstance", null);
		PinPadService.register();
		byte[] mainKey = HexUtil.hexStringToByte("0123456789ABCDEFFEDCBA9876543210");
		byte[] pik = HexUtil.hexStringToByte("11223344556677888877665544332211");
		PINPadDevInf pinPad = DeviceFactory.getPINPadDev();
		// downTMK takes the clear key, its check value and the main key id, here 1.
		pinPad.downTMK(mainKey, PinPadService.checkValue(mainKey, false), (byte) 1);
		// the PIK loads only under main key 1
		PinPadManager.getManager(RuntimeEnvironment.getApplication()).loadWorkKey(PinPadManager.WKEY_TYPE_PIK, 1, 2,
				PinPadService.crypt(mainKey, false, true, pik, null), PinPadService.checkValue(pik, false));

		MemoryCard4442Service memory = MemoryCard4442Service.register();
		MEMCardDevInf mem = DeviceFactory.getMEMCardDev();
		// The password the service currently holds verifies true through the factory's memory-card
		// device.
		assertTrue(mem.verify((byte) 3, memory.password));
	}

	@Test
	public void runsKernelStepsAndAnswers() throws Exception {
		EmvKernelService service = EmvKernelService.register();
		ICCardFinancialKernelCmdInf kernel = DeviceFactory.getICCardFinancialKernelDev();
		ICCardLoadToKernelRequstCmdInf requests = DeviceFactory.getICCardLoadToKernelRequstCmdInf();
		List<Byte> steps = new ArrayList<>();
		kernel.resetKernel((byte) 0);
		kernel.standardDebitAndCreditStartProcInf("start".getBytes(), (type, data) -> steps.add(type));
		requests.amountByUser("000000001000".getBytes());
		kernel.standardDebitAndCreditKernelProcInf("kernel".getBytes(), (type, data) -> steps.add(type));
		// Each proc call hands one step to its callback, so the two calls give two entries, the
		// second of type 2, and the amount passed to amountByUser reaches the service unchanged.
		assertEquals(2, steps.size());
		assertEquals(2, (byte) steps.get(1));
		assertArrayEquals("000000001000".getBytes(), service.given.get("amountByUser"));
		try {
			// Reading the offline balance raises IndicationException rather than returning a
			// value.
			kernel.readCardOfflineBalance((byte) 1, null);
			fail();
		} catch (DraleroApiException$IndicationException expected) {
		}
	}

	@Test
	public void gettersWithoutImplementationFailAsTheFactorySays() throws Exception {
		try {
			DeviceFactory.getRFIDDev();
			fail();
		} catch (UnsupportInterfaceException expected) {
		}
		try {
			// getEnMagCardDev fails with an exception other than UnsupportInterfaceException, and
			// the OLED, HSM and LCD getters return null.
			DeviceFactory.getEnMagCardDev();
			fail();
		} catch (Exception e) {
			assertTrue(!(e instanceof UnsupportInterfaceException));
		}
		assertNull(DeviceFactory.getOledDev());
		assertNull(DeviceFactory.getHsmDev());
		assertNull(DeviceFactory.getLcdManager(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void version1LoadsTheNativeLibraryFromTheDevicePath() throws Exception {
		// Forces VERSION_V9 on the fresh helper from setUp, which makes the Felica getter return
		// null and the IC card getter fail while linking its native library.
		ReflectionHelpers.setField(VersionHelper.getInstance(), "version", VersionHelper.VERSION_V9);
		assertNull(DeviceFactory.getFelicaDev());
		try {
			DeviceFactory.getICCardDev();
			fail();
		} catch (LinkageError e) {
			// /data/ct/lib/libdm_dev_manager.so is not on this machine
		}
	}
}
