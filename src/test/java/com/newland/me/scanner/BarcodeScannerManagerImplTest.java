package com.newland.me.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.newland.scan.ScanUtil;

import com.newland.me.K21TestBase;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.BarcodeScannerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scanner drives the terminal firmware's camera scanner (android.newland.scan.ScanUtil), whose
 * classes only the terminal supplies: off the terminal, initialising it throws.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerManagerImplTest extends K21TestBase {

    @Test
    public void defaultScannerNeedsTheFirmwareScanner() {
        BarcodeScannerManager manager = module(ModuleType.COMMON_BARCODESCANNER);
        BarcodeScanner scanner = manager.getDefault();
        assertNull(manager.getBarcodeScanner("OTHER"));

        scanner.stopScan();
        try {
            scanner.initScanner(RuntimeEnvironment.getApplication());
            fail();
        } catch (RuntimeException e) {
            assertEquals(ScanUtil.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
