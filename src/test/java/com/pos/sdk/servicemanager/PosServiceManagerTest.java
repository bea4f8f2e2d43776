/*
 * Checks that PosServiceManager answers each feature query from the flags and feature set held by
 * ServiceManagerService, both through the manager and through a Proxy over the service binder.
 * When the registry holds a DeadService or no service at all, the answer is false.
 */
package com.pos.sdk.servicemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pos.sdk.PosConstants;
import com.pos.service.DeadService;
import com.pos.service.ServiceManagerService;

import host.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosServiceManagerTest {
    /**
     * The manager is taken before any test registers a service, so these tests expect it to look
     * the service up when queried rather than when created.
     */
    private final PosServiceManager mgr = PosServiceManager.getDefault();

    @Test
    public void featureQueriesAnswerWhatTheServiceHolds() throws Exception {
        ServiceManagerService service = ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        service.hwKeypad = true;
        service.prtParamByBatteryVoltage = true;
        service.features.add("emv");
        assertTrue(mgr.isSupportHwKeypad());
        // Flags that are not set keep their false default.
        assertFalse(mgr.isSupportMultiUsersCallback());
        assertFalse(mgr.isSupportSetPrtParamByBatteryLevel());
        assertTrue(mgr.isSupportSetPrtParamByBatteryVoltage());
        assertFalse(mgr.isSupportCardHotSwapNewKeyEvent());
        // isSupportFeature checks membership in the service's feature set, so a name that was
        // never added, such as "nfc", gives false.
        assertTrue(mgr.isSupportFeature("emv"));
        assertFalse(mgr.isSupportFeature("nfc"));

        // the same answers across a binder
        IPosServiceManagerService proxy = new IPosServiceManagerService$Stub$Proxy(service);
        // The Proxy parcels each query through the service's onTransact, so matching answers show
        // that the booleans and the string argument survive marshalling.
        assertTrue(proxy.isSupportHwKeypad());
        assertFalse(proxy.isSupportMultiUsersCallback());
        assertTrue(proxy.isSupportSetPrtParamByBatteryVoltage());
        assertTrue(proxy.isSupportFeature("emv"));
    }

    @Test
    public void deadServiceAnswersFalse() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new DeadService());
        // A service that fails its transactions must give false rather than throw.
        assertFalse(mgr.isSupportFeature("emv"));
    }

    /** A terminal without the service answers every query with false. */
    @Test
    public void missingServiceAnswersFalse() {
        ServiceRegistry.unregister(PosConstants.SERVICE_MANAGER);
        // With the registry entry removed, the query must give false rather than throw.
        assertFalse(mgr.isSupportHwKeypad());
    }
}
