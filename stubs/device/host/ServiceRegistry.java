/*
 * Stands in for the terminal's system service registry (servicemanager) under Robolectric:
 * registers a binder under a service name so that android.os.ServiceManager.getService(name)
 * returns it and transactions reach its onTransact.
 */
package host;

import android.os.Binder;
import android.os.IInterface;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    /** Registers the binder under the name; ServiceManager.getService(name) then returns it. */
    public static <T extends Binder> T register(String name, T binder) {
        ShadowServiceManager.addBinderService(name, IInterface.class, () -> binder);
        ReflectionHelpers.setField(services().get(name), "cachedBinder", binder);
        ShadowServiceManager.setServiceAvailability(name, true);
        return binder;
    }

    /**
     * Takes the service away, as on a terminal that has no such service. Registrations last
     * for the whole test class otherwise (Robolectric keeps its service map between tests).
     */
    public static void unregister(String name) {
        services().remove(name);
        ShadowServiceManager.setServiceAvailability(name, false);
    }

    private static Map<String, Object> services() {
        return ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
    }
}
