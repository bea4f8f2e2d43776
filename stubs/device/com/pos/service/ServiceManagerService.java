/*
 * Stands in for the terminal's feature service "com.pos.service.servicemanager": answers each
 * feature query from the flags and feature names it was set to hold.
 */
package com.pos.service;

import com.pos.sdk.servicemanager.IPosServiceManagerService$Stub;

import java.util.HashSet;
import java.util.Set;

public class ServiceManagerService extends IPosServiceManagerService$Stub {
    public boolean hwKeypad;
    public boolean multiUsersCallback;
    public boolean prtParamByBatteryLevel;
    public boolean prtParamByBatteryVoltage;
    public boolean cardHotSwapNewKeyEvent;
    /** Names that isSupportFeature answers true for. */
    public final Set<String> features = new HashSet<String>();

    @Override
    public boolean isSupportHwKeypad() {
        return hwKeypad;
    }

    @Override
    public boolean isSupportMultiUsersCallback() {
        return multiUsersCallback;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryLevel() {
        return prtParamByBatteryLevel;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryVoltage() {
        return prtParamByBatteryVoltage;
    }

    @Override
    public boolean isSupportCardHotSwapNewKeyEvent() {
        return cardHotSwapNewKeyEvent;
    }

    @Override
    public boolean isSupportFeature(String featureStr) {
        return features.contains(featureStr);
    }
}
