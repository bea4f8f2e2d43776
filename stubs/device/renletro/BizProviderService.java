/*
 * Stands in for the terminal's business provider service ("service_biz_provider"): keeps the
 * callbacks registered per code, the options set and the records it holds per service code;
 * answers a request with those records (and their count) or, for a code it holds none for, with a
 * message; keeps cancelled task ids.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.bizprovider.BizProviderServiceStub;
import com.renletro.bizprovider.EventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizProviderService extends BizProviderServiceStub {

    public final Map<String, EventCallback> callbacks = new HashMap<>();
    public final Map<String, Integer> options = new HashMap<>();
    public final Map<String, List> records = new HashMap<>();
    public final List<Map> requests = new ArrayList<>();
    public final List<String> cancelled = new ArrayList<>();

    @Override
    public void registerCallback(String serviceCode, EventCallback callback) {
        callbacks.put(serviceCode, callback);
    }

    @Override
    public void setOption(String serviceCode, int option) {
        options.put(serviceCode, option);
    }

    @Override
    public void dispatchRequest(int taskId, String serviceCode, Map params, String returnCallback,
            String packageName) throws RemoteException {
        requests.add(params);
        EventCallback callback = callbacks.get(packageName);
        List held = records.get(serviceCode);
        if (held != null) {
            callback.onEvents(held, held.size());
        } else {
            callback.onMessage("no provider for " + serviceCode);
        }
    }

    @Override
    public void cancelRequest(String taskId) {
        cancelled.add(taskId);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
