/*
 * Stands in for the terminal's sonar (sound-wave data) service ("service_sonar"): keeps the
 * callback registered with it and passes data the device heard to it.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.sonar.ISonarCallback;
import com.renletro.sonar.SonarServiceStub;

public class SonarService extends SonarServiceStub {

    public ISonarCallback callback;

    @Override
    public void registerCallback(ISonarCallback cb) {
        callback = cb;
    }

    /** The device heard data. */
    public void received(byte[] data) throws RemoteException {
        callback.onData(data);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
