/*
 * Stands in for the terminal's business data service ("service_biz", cn.weipass.service.IBizManager):
 * answers a request with the reply it holds for that request's text (as bytes), or with an error
 * string when it holds none; keeps the push callbacks registered per app and pushes data to them.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.bizservice.BizCallback;
import com.renletro.bizservice.BizManagerStub;
import com.renletro.bizservice.BizPushCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BizManagerService extends BizManagerStub {

    public final Map<String, String> replies = new HashMap<>();
    public final List<String> requests = new ArrayList<>();
    public final Map<String, BizPushCallback> pushCallbacks = new LinkedHashMap<>();

    @Override
    public void sendWithCallback(String serviceName, byte[] data, BizCallback callback) throws RemoteException {
        String request = new String(data, StandardCharsets.UTF_8);
        requests.add(request);
        String reply = replies.get(request);
        if (reply != null) {
            callback.receiveBytes(reply.getBytes(StandardCharsets.UTF_8));
        } else {
            callback.receiveString("{\"error\":\"no service for " + serviceName + "\"}");
        }
    }

    @Override
    public void registerPushCallback(String serviceName, BizPushCallback callback) {
        pushCallbacks.put(serviceName, callback);
    }

    @Override
    public void unregister(String serviceName) {
        pushCallbacks.remove(serviceName);
    }

    /** The business server sends data to every registered app. */
    public void push(String data) throws RemoteException {
        for (BizPushCallback callback : pushCallbacks.values()) {
            callback.receiveBytes(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
