/*
 * Prints through PrinterManager against PrinterService, which records each text line with its
 * format and each bitmap with its mode. The tests cover text receipts, the packing of long data,
 * bitmap modes, composed pages, printer states and how failures reach the listener. The shared
 * listener records "finished" or "failed <code>" in results, and asynchronous tests wait on that
 * list with Await.until. Each test rebuilds the manager singleton for its own service.
 */
package com.dralero.dev.printer;

import java.util.concurrent.CopyOnWriteArrayList;
import android.os.Looper;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;


import com.dralero.dev.Await;
import com.dralero.dev.error.PrinterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dralero.PrinterService;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {

	private PrinterService service;
	private PrinterManager manager;
	private final List<String> results = new ArrayList<>();

	private final PrinterManager.OnPrinterStateChangedListener listener = new PrinterManager.OnPrinterStateChangedListener() {
		@Override
		public void onPrintFinished() {
			results.add("finished");
		}

		@Override
		public void onPrintFailed(int errorcode, String message) {
			results.add("failed " + errorcode);
		}
	};

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(PrinterManager.class, "mInstance", null);
		service = PrinterService.register();
		manager = PrinterManager.getManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a two-line receipt: a bold, centred, double-height title, then a line where add and
	 * addLn join "金额：" and "12.00", the line taking the right alignment given to addLn.
	 */
	private static PrinterDataBuilder receipt() {
		PrinterDataBuilder b = new PrinterDataBuilder();
		PrinterDataParams title = new PrinterDataParams();
		title.setBold(true);
		title.setAlign(PrinterDataParams.Align.center);
		title.setDoubleHeight(true);
		b.addLn("欢迎光临", title);
		b.add("金额：");
		b.addLn("12.00", false, PrinterDataParams.Align.right);
		return b;
	}

	@Test
	public void printsTextReceiptWithItsFormat() throws Exception {
		manager.printSync(receipt());

		assertEquals(2, service.lines.size());
		PrinterService.Line title = service.lines.get(0);
		assertEquals("欢迎光临", title.text);
		assertTrue(title.bold);
		// Centre reaches the service as 1 and right as 2, and the double-height title as print
		// mode 0x10.
		assertEquals(1, title.align);
		assertEquals(0x10, title.printMode);
		PrinterService.Line amount = service.lines.get(1);
		assertEquals("金额：12.00", amount.text);
		assertEquals(2, amount.align);
		assertTrue(!amount.bold);
	}

	@Test
	public void longReceiptGoesOutInWholePacks() throws Exception {
		PrinterDataBuilder b = new PrinterDataBuilder();
		for (int i = 0; i < 60; i++) {
			b.addLn(i + " 商品名称商品名称商品名称商品名称商品名称 1.00");
		}
		// The data exceeds two packs, so the manager must send at least three, yet every line must
		// still arrive whole and in order.
		assertTrue(b.build().length > 2 * PrinterManager.MAX_PRINT_PACK);
		manager.printSync(b);

		assertEquals(60, service.lines.size());
		for (int i = 0; i < 60; i++) {
			assertEquals(i + " 商品名称商品名称商品名称商品名称商品名称 1.00", service.lines.get(i).text);
		}
	}

	@Test
	public void printsAsyncAndReportsOutOfPaper() throws Exception {
		manager.print(receipt(), listener);
		Await.until(() -> results.size() == 1);
		assertEquals("finished", results.get(0));
		assertEquals(2, service.lines.size());

		// From here on the service reports no paper.
		service.state = PrinterException.PRINTER_STATE_NOPAPER;
		try {
			manager.printSync(receipt());
			fail();
		} catch (PrinterException e) {
			// The sync call throws with the reason text, while the async call reports state code
			// 32 through onPrintFailed; neither prints a line, so the count stays at 2.
			assertEquals("打印机缺纸", e.getErrorReason());
		}
		manager.print(receipt(), listener);
		Await.until(() -> results.size() == 2);
		assertEquals("failed 32", results.get(1));
		assertEquals(2, service.lines.size());
	}

	@Test
	public void aPrintTheServiceCannotTakeIsReportedFailed() throws Exception {
		// Swaps the bound service for a proxy whose every transaction throws DeadObjectException,
		// and the async print must then reach the listener with code -1.
		ReflectionHelpers.setField(manager, "mService", IPrinter$Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				throw new DeadObjectException();
			}
		}));
		manager.print(receipt(), listener);
		Await.until(() -> results.size() == 1);
		assertEquals("failed -1", results.get(0));
	}

	@Test
	public void printsBitmapsInEachMode() throws Exception {
		Bitmap bm = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
		manager.printBMPSync(bm);
		manager.printBMPSync(bm, PrinterManager.PRINT_BMP_MODE_AUTO_CENTER);
		manager.printBMPFastSync(bm, PrinterDataParams.Align.right);
		manager.printBMP(bm, PrinterManager.PRINT_BMP_MODE_AUTO, listener);
		Await.until(() -> results.size() == 1);
		manager.printBMPFast(bm, PrinterDataParams.Align.center, listener);
		Await.until(() -> results.size() == 2);

		// One row per print call, in call order: the mode the service saw, and 1 where the fast
		// path was taken; every image keeps its 200 by 50 size.
		int[][] expected = { { 0, 0 }, { 3, 0 }, { 2, 1 }, { 1, 0 }, { 1, 1 } };
		assertEquals(expected.length, service.images.size());
		for (int i = 0; i < expected.length; i++) {
			PrinterService.Image image = service.images.get(i);
			assertEquals(expected[i][0], image.mode);
			assertEquals(expected[i][1] == 1, image.fast);
			assertEquals(200, image.bitmap.getWidth());
			assertEquals(50, image.bitmap.getHeight());
		}

		// A hot printer fails the async bitmap print with code 16.
		service.state = PrinterException.PRINTER_STATE_HOT;
		manager.printBMP(bm, listener);
		Await.until(() -> results.size() == 3);
		assertEquals("failed 16", results.get(2));
	}

	@Test
	public void printsComposedPage() throws Exception {
		PrinterDataAdvBuilder page = new PrinterDataAdvBuilder();
		page.addText("交易凭条");
		page.addBitmap(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888), PrinterDataParams.Align.center);
		Bitmap bm = page.build();
		manager.printBMPSync(bm);

		Bitmap printed = service.images.get(0).bitmap;
		// The composed page is 384 pixels wide and reaches the service at its built height, at
		// least 44 rows, which is more than the 40-row bitmap alone because the text line adds
		// rows.
		assertEquals(384, printed.getWidth());
		assertEquals(bm.getHeight(), printed.getHeight());
		assertTrue(printed.getHeight() >= 44);
	}

	@Test
	public void readsStateAndSetsTimeout() {
		assertEquals(0, manager.getState());
		service.state = PrinterException.PRINTER_STATE_NOPAPER;
		// getState returns the service's state value as it stands, here 32 for no paper.
		assertEquals(32, manager.getState());
		manager.setWaitingTimeout(3000);
		assertEquals(3000, service.waitingTimeout);
	}

	@Test
	public void asyncReceiptReportsOnMainThread() throws Exception {
		// A thread-safe list, because the callback adds to it on another thread while the test
		// thread polls it.
		List<Thread> threads = new CopyOnWriteArrayList<>();
		manager.print(receipt(), new PrinterManager.OnPrinterStateChangedListener() {
			@Override
			public void onPrintFinished() {
				threads.add(Thread.currentThread());
			}

			@Override
			public void onPrintFailed(int errorcode, String message) {
				threads.add(Thread.currentThread());
			}
		});
		Await.until(() -> threads.size() == 1);
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));
	}
}
