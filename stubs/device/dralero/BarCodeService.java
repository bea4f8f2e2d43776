/*
 * Stands in for the terminal's barcode scanner service (binder "dralero_device_bardcode"). A scan
 * waits for a code put before the scanner with show(); cancelScan ends it with
 * BarCodeException.EXP_BARCODE_CANCELED and no code within timeoutMs with ERROR_TIMEOUT.
 */
package dralero;

import android.os.IInterface;

import com.dralero.dev.DeviceService;
import com.dralero.dev.barcode.IBarCode;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.BarCodeException;
import com.dralero.dev.error.DeviceErrorHandler;

import host.ServiceRegistry;

public class BarCodeService extends IBarCode.Stub {

    public volatile long timeoutMs = 5000;
    public volatile boolean scanning;
    private byte[] code;
    private boolean canceled;

    public static BarCodeService register() {
        return ServiceRegistry.register(DeviceService.DEVICE_BARCODE_SERVICE_NAME, new BarCodeService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** Puts a code before the scanner; the current or next scan reads it. */
    public synchronized void show(byte[] code) {
        this.code = code;
        notifyAll();
    }

    @Override
    public synchronized BinderRet scanBarCode() {
        canceled = false;
        scanning = true;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (code == null && !canceled && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            scanning = false;
        }
        if (code == null) {
            return new BinderRet(canceled
                    ? new BarCodeException(BarCodeException.EXP_BARCODE_CANCELED).getErrorCode()
                    : DeviceErrorHandler.ERROR_TIMEOUT);
        }
        byte[] read = code;
        code = null;
        return new BinderRet(0, read, null);
    }

    @Override
    public synchronized void cancelScan() {
        canceled = true;
        notifyAll();
    }
}
