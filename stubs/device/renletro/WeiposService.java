/*
 * Stands in for the terminal's business service "WeiposService" (cn.weipass.service.IWeiposService):
 * hands out the sub-service binders it holds by name, answers the version it is set to, and keeps
 * the notifications posted to it (all from the one app it serves).
 */
package renletro;

import android.app.Notification;
import android.os.IBinder;

import com.renletro.bizservice.WeiposServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiposService extends WeiposServiceStub {

    public final Map<String, IBinder> services = new HashMap<>();
    public final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    public String version = "2.0";

    /** Holds binder as the sub-service called name. */
    public <T extends IBinder> T add(String name, T binder) {
        services.put(name, binder);
        return binder;
    }

    @Override
    public IBinder getService(String serviceName) {
        return services.get(serviceName);
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void postNotification(int id, Notification notification) {
        notifications.put(id, notification);
    }

    @Override
    public void cancelNotification(String pkgName) {
        notifications.clear();
    }

    @Override
    public List listNotifications() {
        List<String> ids = new ArrayList<>();
        for (Integer id : notifications.keySet()) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
