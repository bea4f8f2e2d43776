/*
 * Stands in for the terminal's business invoke service ("service_biz_invoke"): keeps each app's
 * event callback, tells it it is connected, and passes each event sent to an app that has one
 * (events to other apps are only kept).
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.bizinvoke.BizServiceInvokeManagerStub;
import com.renletro.bizinvoke.IBizInvokeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizInvokeService extends BizServiceInvokeManagerStub {

    public final Map<String, IBizInvokeCallback> callbacks = new HashMap<>();
    /** Each event sent: sender, target, event name. */
    public final List<String[]> events = new ArrayList<>();

    @Override
    public void registerEventCallback(String pkgname, IBizInvokeCallback cb) throws RemoteException {
        callbacks.put(pkgname, cb);
        cb.onConnected(true, null);
    }

    @Override
    public void sendEvent(String pkgname, String target, String eventName, byte[] data) throws RemoteException {
        events.add(new String[] {pkgname, target, eventName});
        IBizInvokeCallback cb = callbacks.get(target);
        if (cb != null) {
            cb.onEvent(eventName, pkgname, data);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
