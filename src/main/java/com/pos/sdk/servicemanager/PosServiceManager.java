package com.pos.sdk.servicemanager;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosUtils;

/**
 * Process-wide entry point. It forwards each feature query to the system service registered as
 * com.pos.service.servicemanager.
 */
public class PosServiceManager
{
    private static final String TAG = "PosServiceManager";
    private static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Created eagerly when the class loads, so the constructor's check runs once per process.
     */
    private static PosServiceManager mInstance = new PosServiceManager();

    /**
     * Notes: return the instance of this class
     */
    public static PosServiceManager getDefault()
    {
        return mInstance;
    }

    private PosServiceManager()
    {
        PosUtils.checkVersion(TAG);
    }

    private IPosServiceManagerService getService()
    {
        // The service is looked up on every call, not cached, so a restarted service is picked up
        // by the next query. When nothing is registered under the name, the lookup yields null.
        return IPosServiceManagerService$Stub.asInterface(ServiceManager.getService("com.pos.service.servicemanager"));
    }

    /**
     * Notes： Can be used to identify whether it is support hardware keypad feature.
     *
     * @return true -- support hardware keypad feature;
     *        false -- not support hardware keypad feature;
     */
    public boolean isSupportHwKeypad()
    {
        // A binder failure is logged and reported as unsupported, so a caller cannot tell a failed
        // query from a negative answer.
        try
        {
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportHwKeypad();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        // Reached only after a RemoteException.
        return false;
    }

    /**
     * Notes： Can be used to identify whether it is support multi-users callback feature.
     *
     * @return true -- support multi-users callback feature;
     *        false -- not support multi-users callback feature;
     */
    public boolean isSupportMultiUsersCallback()
    {
        try
        {
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportMultiUsersCallback();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Notes： set printer parameter support battery SOC low to adjust printer dot density or line delay setting.
     *
     * @return true -- support set printer parameter with low battery SOC;
     *        false -- not support set printer parameter with low battery SOC;
     */
    public boolean isSupportSetPrtParamByBatteryLevel()
    {
        try
        {
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportSetPrtParamByBatteryLevel();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Notes： set printer parameter support battery voltage low to adjust printer dot density or line delay setting.
     *
     * @return true -- support set printer parameter with battery voltage;
     *        false -- not support set printer parameter with battery voltage;
     */
    public boolean isSupportSetPrtParamByBatteryVoltage()
    {
        try
        {
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportSetPrtParamByBatteryVoltage();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Notes： Identification of new card hot swap button support.
     *
     * @return true -- card hot swap new key;
     *        false -- Not card hot swap new button;
     */
    public boolean isSupportCardHotSwapNewKeyEvent()
    {
        try
        {
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportCardHotSwapNewKeyEvent();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Notes： Identification of whether the given feature is supported.
     *
     * @param featureStr -- feature string for check feature;
     *
     * @return true -- support check feature;
     *        false -- not support check feature;
     */
    public boolean isSupportFeature(String featureStr)
    {
        try
        {
            // featureStr is passed unchanged; matching happens in the service.
            IPosServiceManagerService service = getService();
            return service != null && service.isSupportFeature(featureStr);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
