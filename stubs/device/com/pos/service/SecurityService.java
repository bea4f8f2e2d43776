/*
 * Stands in for the terminal's security service "com.pos.service.security": keeps the app-service
 * state it was set to.
 */
package com.pos.service;

import com.pos.sdk.security.IPosSecurityService;

public class SecurityService extends IPosSecurityService.Stub {
    /** True while the app says its payment service is working. */
    public boolean appServiceState;

    @Override
    public int SysSetAppServiceState(boolean state) {
        appServiceState = state;
        return 0;
    }
}
