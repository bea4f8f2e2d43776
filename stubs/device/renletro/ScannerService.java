/*
 * Stands in for the terminal's scanner service ("service_scan"): keeps the callback registered
 * with it and reports a code scanned on the device to it (result 1).
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.scan.IScannerCallback;
import com.renletro.scan.ScannerServiceStub;

public class ScannerService extends ScannerServiceStub {

    public IScannerCallback callback;

    @Override
    public void registerCallback(IScannerCallback cb) {
        callback = cb;
    }

    /** The device scanned code. */
    public void scanned(String code) throws RemoteException {
        callback.onScanResult(1, code);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
