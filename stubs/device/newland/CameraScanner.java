/*
 * Stands in for the terminal's camera barcode scanner: a Robolectric shadow of the firmware's
 * android.newland.scan.ScanUtil (tests name it in @Config(shadows = ...)). Barcodes put in front of
 * it with present() are read one per doScan, as "S" and the text; with none there, doScan gives
 * null after a short wait, and at once after relese(). init answers success.
 */
package newland;

import android.content.Context;
import android.newland.scan.ScanUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayDeque;
import java.util.Deque;

@Implements(ScanUtil.class)
public class CameraScanner {
    private static final long WAIT_MS = 100;
    private static final Deque<String> barcodes = new ArrayDeque<String>();
    private boolean released;

    /** Puts a barcode in front of the camera. */
    public static void present(String barcode) {
        synchronized (barcodes) {
            barcodes.add(barcode);
            barcodes.notifyAll();
        }
    }

    @Resetter
    public static void reset() {
        synchronized (barcodes) {
            barcodes.clear();
        }
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected int init(int screenWidth, int timeoutMs, int scanMode, boolean isPreviewing) {
        synchronized (barcodes) {
            released = false;
        }
        return ScanUtil.SUCCESS;
    }

    @Implementation
    protected Object doScan() throws InterruptedException {
        synchronized (barcodes) {
            if (barcodes.isEmpty() && !released) {
                barcodes.wait(WAIT_MS);
            }
            return released || barcodes.isEmpty() ? null : "S" + barcodes.poll();
        }
    }

    @Implementation
    protected void relese() {
        synchronized (barcodes) {
            released = true;
            barcodes.notifyAll();
        }
    }
}
