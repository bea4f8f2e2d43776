/*
 * Stands in for the terminal's two-line OLED display service (binder
 * "dralero_device_oled_service"). It keeps the lines it shows (decoded from GBK) and answers 0,
 * or the error code it was told to fail with.
 */
package dralero;

import android.os.IInterface;

import com.dralero.dev.oled.IOledStub;

import java.nio.charset.Charset;

import host.ServiceRegistry;

public class OledService extends IOledStub {

    public static final String NAME = "dralero_device_oled_service";

    public String line1 = "";
    public String line2 = "";
    public int error;

    public static OledService register() {
        return ServiceRegistry.register(NAME, new OledService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int show(byte[] l1, byte[] l2) {
        if (error != 0) {
            return error;
        }
        line1 = new String(l1, Charset.forName("GBK"));
        line2 = new String(l2, Charset.forName("GBK"));
        return 0;
    }

    @Override
    public int clear() {
        if (error != 0) {
            return error;
        }
        line1 = "";
        line2 = "";
        return 0;
    }
}
