/*
 * Tests the default barcode scanner with CameraScanner shadowed: barcodes are queued with
 * CameraScanner.present before startScan. The listener pushes each reported barcode, and then an
 * "end" marker, into a blocking queue that the test reads in order. Either stopScan or the scan's
 * timeout is expected to produce the "end" marker.
 */
package com.newland.me.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.newland.me.K21TestBase;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.BarcodeScannerManager;
import com.newland.mtype.module.common.scanner.ScannerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import newland.CameraScanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScanner.class)
public class BarcodeScannerManagerImplTest extends K21TestBase {
    /**
     * Written by the listener and read by take(), which waits up to five seconds for each entry.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final ScannerListener listener = new ScannerListener() {
        @Override
        public void onResponse(String[] barcodes) {
            // Each barcode in one response becomes its own entry, keeping the array's order.
            calls.addAll(Arrays.asList(barcodes));
        }

        @Override
        public void onEnd() {
            calls.add("end");
        }
    };
    private BarcodeScanner scanner;

    @Before
    public void setUp() {
        BarcodeScannerManager manager = module(ModuleType.COMMON_BARCODESCANNER);
        // An unknown scanner name is expected to give null, not an exception.
        assertNull(manager.getBarcodeScanner("OTHER"));
        scanner = manager.getDefault();
        // Each test's scanner is initialised with the application context before any scan is
        // started.
        scanner.initScanner(RuntimeEnvironment.getApplication());
    }

    @Test
    public void barcodesInFrontOfTheScannerAreReportedUntilStopped() throws Exception {
        CameraScanner.present("6901234567892");
        CameraScanner.present("https://example.com/pay");

        // Both barcodes were presented before the scan starts, so they are expected in the order
        // they were presented.
        scanner.startScan(30, TimeUnit.SECONDS, listener);

        assertEquals("6901234567892", take());
        assertEquals("https://example.com/pay", take());
        scanner.stopScan();
        assertEquals("end", take());
    }

    @Test
    public void withNoBarcodeTheScanEndsAtTheTimeout() throws Exception {
        // Nothing was presented, so the 300 ms timeout is the only thing that can end this scan.
        scanner.startScan(300, TimeUnit.MILLISECONDS, listener);

        assertEquals("end", take());
    }

    private String take() throws InterruptedException {
        // Returns "nothing" instead of null after five seconds, so a missing callback shows up as
        // a readable assertEquals mismatch.
        String call = calls.poll(5, TimeUnit.SECONDS);
        return call == null ? "nothing" : call;
    }
}
