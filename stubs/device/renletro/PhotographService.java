/*
 * Stands in for the terminal's photograph service ("service_photograph"): it keeps the flash and
 * shutter-sound settings it was sent and the callback registered with it, and reports a photo
 * taken on the device to that callback.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.photo.PhotographCallback;
import com.renletro.photo.PhotographStub;

public class PhotographService extends PhotographStub {

    public boolean flashEnabled;
    public boolean shutterSound = true;
    public PhotographCallback callback;

    @Override
    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    @Override
    public void registerCallback(PhotographCallback cb) {
        callback = cb;
    }

    @Override
    public void setShutterSound(boolean enable) {
        shutterSound = enable;
    }

    /** The device saved a photo at path: the registered callback gets result 1 and the path. */
    public void photoTaken(String path) throws RemoteException {
        callback.onResult(1, path);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
