package android.newland;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * System settings for NLAndroid.
 */
public interface ISettingsManager extends IInterface
{
    // 1
    boolean setScreenTimeout(int milliseconds) throws RemoteException;
    
    // 2
    boolean setScreenBrightness(int level) throws RemoteException;
    
    // 3
    int getScreenBrightness() throws RemoteException;
    
    // 4
    boolean setAllApkVerifyDisable() throws RemoteException;
    
    // 5
    boolean setAllApkVerifyEnable() throws RemoteException;

    // 6
    boolean setDefaultInputMethod(String IME) throws RemoteException;
    
    // 7
    void setLauncher(String pkgName) throws RemoteException;
    
    // 8
    void setSettingAppDispley(int type) throws RemoteException;
    
    // 9
    void setSettingStorageDispley(int type) throws RemoteException;
    
    // 10
    void setSettingHomeDispley(int type) throws RemoteException;

    // 11
    void setSettingVpnDispley(int type) throws RemoteException;

    // 12
    void setSettingPrivacyDispley(int type) throws RemoteException;

    // 13
    void sendKeyEvent(String devPath, int keycode) throws RemoteException;

    // 14
    void setShowBatteryPercent(boolean b) throws RemoteException;

    // 15
    boolean isShowBatteryPercent() throws RemoteException;

    // 16
    boolean setSettingApkNeedLogin(int res) throws RemoteException;

    // 17
    boolean setSettingDataUsageDispley(int type) throws RemoteException;
    
    // 18
    boolean setSettingBatteryDispley(int type) throws RemoteException;

    // 19
    boolean setSettingAccessibilitySettingsDispley(int type) throws RemoteException;

    // 20
    boolean setSettingDevelopmentSettingsDispley(int type) throws RemoteException;

    // 21
    boolean setSettingLocationSettingsDispley(int type) throws RemoteException;

    // 22
    boolean setSettingSecuritySettingsDispley(int type) throws RemoteException;

    // 23
    boolean setSettingPrintSettingsDispley(int type) throws RemoteException;

    // 24
    boolean setLoginPassword(String password) throws RemoteException;

    // 25
    boolean enableUnionpayCommonSign() throws RemoteException;

    // 26
    boolean setAppSwitchKeyEnabled(boolean isEnable) throws RemoteException;

    // 27
    boolean relayoutNavigationBar(int position) throws RemoteException;
}
