/*
 * Stands in for the terminal's authorisation service ("service_authorize"). Like every
 * authorisation stand-in it always refuses: each request is kept and answered with result 0.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.authorize.AuthorizeServiceStub;
import com.renletro.authorize.IAuthorizationCallback;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeService extends AuthorizeServiceStub {

    public IAuthorizationCallback callback;
    public final List<String> requests = new ArrayList<>();

    @Override
    public void registerCallback(IAuthorizationCallback cb) {
        callback = cb;
    }

    @Override
    public void requestAuthorization(String pkgname) throws RemoteException {
        requests.add(pkgname);
        if (callback != null) {
            callback.onResult(0);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
