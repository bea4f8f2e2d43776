package com.pos.sdk.security;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosUtils;

/**
 * Process-wide entry point to the security service registered as com.pos.service.security.
 */
public class PosSecurityManager
{
    private static final String TAG = "PosSecurityManager";

    private static PosSecurityManager mInstance = new PosSecurityManager();

    public static PosSecurityManager getDefault()
    {
        return mInstance;
    }

    private PosSecurityManager()
    {
        PosUtils.checkVersion(TAG);
    }

    private IPosSecurityService getService()
    {
        // The service is looked up on every call, not cached.
        return IPosSecurityService.Stub.asInterface(ServiceManager.getService(PosConstants.SECURITY_SERVICE));
    }

    /**
     * Tells the service whether the app's payment service is working (true) or idle.
     *
     * @return the service's result, or -1 if the Binder call throws RemoteException
     */
    public int SysSetAppServiceState(boolean state)
    {
        try
        {
            return getService().SysSetAppServiceState(state);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return -1;
    }
}
