package android.newland;

import android.os.Handler;

/**
 * Each numbered method has a same-named method in ISettingsManager. Every body in this class, the
 * constructor included, throws RuntimeException("Stub!"), so any call fails at run time while this
 * class is the one loaded.
 */
public class SettingsManager
{
    /**
     * Takes the ISettingsManager binder and a Handler. Because this constructor throws as written,
     * no SettingsManager can be built from this class.
     */
    public SettingsManager(ISettingsManager service, Handler handler) { throw new RuntimeException("Stub!"); }
    
    // 1
    /**
     * * 设置屏幕超时
     * 
     * @param milliseconds -对屏幕关闭等待时间的设置
     */
    public boolean setScreenTimeout(int milliseconds) { throw new RuntimeException("Stub!"); }
    
    // 2
    /**
     * * 设置当前屏幕亮度
     * 
     * @param level -当前亮度等级1-8
     */
    public boolean setScreenBrightness(int level) { throw new RuntimeException("Stub!"); }
    
    // 3
    /**
     * 得到当前屏幕亮度等级
     * 
     * @return value-当前亮度等级1-8
     */
    public int getScreenBrightness() { throw new RuntimeException("Stub!"); }
    
    // 4
    /**
     * * 设置打开机器安全模式校验等
     */
    public boolean setAllApkVerifyEnable() { throw new RuntimeException("Stub!"); }    
    
    // 5
    /**
     * * 设置关闭机器安全模式校验等
     */
    public boolean setAllApkVerifyDisable() { throw new RuntimeException("Stub!"); }

    // 6
    /**
     * * 设置默认打开的输入法
     * @param IME:IME的包名
     */
    public boolean setDefaultInputMethod(String IME) { throw new RuntimeException("Stub!"); }
    
    // 7
    /**
     * * 设置开机启动的Launcher程序
     * @param pkgName-需要启动的包名
     */
    public void setLauncher(String pkgName) { throw new RuntimeException("Stub!"); }

    /**
     * setProductPara and getProductPara have no counterpart in ISettingsManager. The flag argument
     * is passed as is, and its values are not defined anywhere in this file. The int and String
     * results carry no stated meaning.
     */
    public int setProductPara(String name, String value, int flag) { throw new RuntimeException("Stub!"); }

    /**
     * This reads by name the same kind of product parameter that setProductPara writes, with the
     * same flag argument.
     */
    public String getProductPara(String name, int flag) { throw new RuntimeException("Stub!"); }
    
    // 8
    /**
     * 设置应用那个页面可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public void setSettingAppDispley(int type) { throw new RuntimeException("Stub!"); }
    
    // 9
    /**
     * 设置存储那个页面可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public void setSettingStorageDispley(int type) { throw new RuntimeException("Stub!"); }
    
    // 10
    /**
     * 设置主页那个页面可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public void setSettingHomeDispley(int type) { throw new RuntimeException("Stub!"); }

    // 11
    /**
     * 设置vpn那个页面可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public void setSettingVpnDispley(int type) { throw new RuntimeException("Stub!"); }

    // 12
    /**
     * 设置隐私那个页面可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public void setSettingPrivacyDispley(int type) { throw new RuntimeException("Stub!"); }
    
    // 13
    /**
     * 按键透传
     * @param devPath 透传设备
     * @param keycode 手动构造键值
     * 构造已有keycode 如：
     * static final int SCAN = 0x53;                    //扫描
     * static final int SCAN1_L = 0x54;                //扫描1按下、松开
     * static final int SCAN1_D = 0x55;                //扫描1按下
     * static final int SCAN1_U = 0x56;                //扫描1松开
     * static final int SCAN2_L = 0x57;                //扫描2按下、松开
     * static final int SCAN2_D = 0x58;                //扫描2按下
     * static final int SCAN2_U = 0x59;                //扫描2松开
     * static final int MSR_DATA = (int) 0xFB;    //磁条卡 
     * static final int CSB_INSERT = (int) 0xFC;    //插卡
     * static final int CSB_REMOVE = (int) 0xFD;    //拔卡
     */
    public void sendKeyEvent(String devPath, int keycode) { throw new RuntimeException("Stub!"); }

    // 14
    /**
     * 右上角显示当前电池电量
     * @param b 显示百分比 true:显示 false:不显示
     */
    public void setShowBatteryPercent(boolean b) { throw new RuntimeException("Stub!"); }

    // 15
    /**
     * 判断进度条电池电量是否显示
     * @return true: 显示 false: 不显示
     */
    public boolean isShowBatteryPercent() { throw new RuntimeException("Stub!"); }

    // 16
    /**
     * 判断app设置是否登录才能打开android系统设置主页面
     * @param type 0 不是 非0 是
     */
    public boolean setSettingApkNeedLogin(int type) { throw new RuntimeException("Stub!"); }

    // 17
    /**
     * 设置流量使用可用
     * @param:type 0:应用权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingDataUsageDispley(int type) { throw new RuntimeException("Stub!"); }
    
    // 18
    /**
     * 设置电池使用可用
     * @param:type 0:电池使用 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingBatteryDispley(int type) { throw new RuntimeException("Stub!"); }

    // 19
    /**
     * 设置无障碍页面使用可用
     * @param:type 0:无障碍权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingAccessibilitySettingsDispley(int type) { throw new RuntimeException("Stub!"); }

    // 20
    /**
     * 设置开发者选项页面使用可用
     * @param:type 0:开发者选项权限 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingDevelopmentSettingsDispley(int type) { throw new RuntimeException("Stub!"); }

    // 21
    /**
     * 设置定位选项页面使用可用
     * @param:type 0:定位权限使用 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingLocationSettingsDispley(int type) { throw new RuntimeException("Stub!"); }

    // 22
    /**
     * 设置安全页面使用可用
     * @param:type 0:安全使用 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingSecuritySettingsDispley(int type) { throw new RuntimeException("Stub!"); }

    // 23
    /**
     * 设置打印页面使用可用
     * @param:type 0:打印使用 1:默认/允许安装应用 0不操作,大于1操作
     */
    public boolean setSettingPrintSettingsDispley(int type) { throw new RuntimeException("Stub!"); }

    // 24
    /**
     * 设置系统登录密码
     * @param password 密码
     */
    public boolean setLoginPassword(String password) { throw new RuntimeException("Stub!"); }

    // 25
    /**
     * 通联检测更新和分享js文件替换
     */
    public boolean enableUnionpayCommonSign() { throw new RuntimeException("Stub!"); }

    // 26
    /**
     * 白名单app边缘上滑开启与禁用
     */
    public boolean setAppSwitchKeyEnabled(boolean isEnable) { throw new RuntimeException("Stub!"); }

    // 27
    /**
     * 底部导航栏显示位置
     */
    public boolean relayoutNavigationBar(int position) { throw new RuntimeException("Stub!"); }

    /**
     * DEBUG is a compile-time constant, so its value true is copied into calling classes when they
     * are built. An if (DEBUG) branch in a caller is always kept, and editing the value here does
     * not reach callers that were already compiled.
     */
    public static final boolean DEBUG = true;
}
