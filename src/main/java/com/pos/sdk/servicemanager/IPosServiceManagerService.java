package com.pos.sdk.servicemanager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Feature queries answered by the POS service process. The stub numbers these calls 1 to 6 in this
 * same order, and proxy and service must share that numbering. Add new methods after the existing
 * ones rather than inserting or reordering. Each answer travels as an int, where nonzero means
 * true.
 */
public interface IPosServiceManagerService extends IInterface
{
    /**
     * Notes： Can be used to identify whether it is support hardware keypad feature.
     *
     * @return true -- support hardware keypad feature;
     *        false -- not support hardware keypad feature;
     */
    public boolean isSupportHwKeypad() throws RemoteException;

    /**
     * Notes： Can be used to identify whether it is support multi-users callback feature.
     *
     * @return true -- support multi-users callback feature;
     *        false -- not support multi-users callback feature;
     */
    public boolean isSupportMultiUsersCallback() throws RemoteException;

    /**
     * Notes： set printer parameter support battery SOC low to adjust printer dot density or line delay setting.
     *
     * @return true -- support set printer parameter with low battery SOC;
     *        false -- not support set printer parameter with low battery SOC;
     */
    public boolean isSupportSetPrtParamByBatteryLevel() throws RemoteException;

    /**
     * Notes： set printer parameter support battery voltage low to adjust printer dot density or line delay setting.
     *
     * @return true -- support set printer parameter with battery voltage;
     *        false -- not support set printer parameter with battery voltage;
     */
    public boolean isSupportSetPrtParamByBatteryVoltage() throws RemoteException;

    /**
     * Notes： Identification of new card hot swap button support.
     *
     * @return true -- card hot swap new key;
     *        false -- Not card hot swap new button;
     */
    public boolean isSupportCardHotSwapNewKeyEvent() throws RemoteException;

    /**
     * Notes： Identification of whether the given feature is supported.
     *
     * @param featureStr -- feature string for check feature;
     *
     * @return true -- support check feature;
     *        false -- not support check feature;
     */
    public boolean isSupportFeature(String featureStr) throws RemoteException;
}
