/*
 * Checks that SysSetAppServiceState sets the SecurityService flag both through
 * PosSecurityManager.getDefault() and through an IPosSecurityService Proxy over the service
 * binder, and that 0 is returned each time.
 */
package com.pos.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pos.sdk.PosConstants;
import com.pos.service.SecurityService;

import host.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosSecurityManagerTest {

    @Test
    public void appServiceStateReachesTheService() throws Exception {
        SecurityService service = ServiceRegistry.register(PosConstants.SECURITY_SERVICE, new SecurityService());
        // The manager finds the service through ServiceRegistry under SECURITY_SERVICE.
        assertEquals(0, PosSecurityManager.getDefault().SysSetAppServiceState(true));
        assertTrue(service.appServiceState);

        // the same call across a binder
        assertEquals(0, new IPosSecurityService.Stub.Proxy(service).SysSetAppServiceState(false));
        // Setting false afterwards proves the Proxy call, not the earlier one, changed the flag.
        assertFalse(service.appServiceState);
    }
}
