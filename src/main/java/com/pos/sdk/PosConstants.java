/*
 * Shared constants for the POS service layer: service names, permission strings, broadcast actions
 * with their extra keys, and debug and feature flags. The flags are read from system properties
 * once, when the class is initialized, so later property changes are not seen while the process
 * keeps running.
 */
package com.pos.sdk;

import android.os.SystemProperties;

public class PosConstants {

    /**
     * Falls back to level 2 when the property is unset.
     */
    private static final int DEBUG_LEVEL = SystemProperties.getInt("persist.sys.pos.debug_level", 2);

    /**
     * Either a level above 0 or ro.debuggable equal to 1 turns this on; with the default level of
     * 2, both DEBUG and DEBUG_CRITICAL are true.
     */
    public static final boolean DEBUG = (DEBUG_LEVEL > 0) || (SystemProperties.getInt("ro.debuggable", 0) == 1);
    /**
     * Needs a level above 1 unless the build is debuggable, so level 1 enables DEBUG alone.
     */
    public static final boolean DEBUG_CRITICAL = (DEBUG_LEVEL > 1) || (SystemProperties.getInt("ro.debuggable", 0) == 1);
    
    // POS SDK's Version String
    public static final String SDK_VERSION = "2.1.26_20170608";

    /****************************** POS SERVICE NAME ******************************/
    public static final String SERVICE_MANAGER = "com.pos.service.servicemanager";
    /**
     * Service names, one per hardware area, all sharing the com.pos.service prefix with
     * SERVICE_MANAGER.
     */
    public static final String ACCESSORY_SERVICE = "com.pos.service.accessory";
    public static final String CARD_SERVICE = "com.pos.service.card";
    public static final String EMVCORE_SERVICE = "com.pos.service.emvcore";
    public static final String KEYPAD_SERVICE = "com.pos.service.keypad";
    public static final String PRINTER_SERVICE = "com.pos.service.printer";
    public static final String SECURITY_SERVICE = "com.pos.service.security";
    
    /****************************** POS PERMISSIONS ******************************/
    public static final String PERMISSION_ACCESSORY_DATETIME = "com.pos.permission.ACCESSORY_DATETIME";
    /**
     * Accessory permissions are split by feature (datetime, LED, beep, RF register), while
     * card-reader permissions are split by reader type: contact, contactless and magnetic stripe.
     */
    public static final String PERMISSION_ACCESSORY_LED = "com.pos.permission.ACCESSORY_LED";
    public static final String PERMISSION_ACCESSORY_BEEP = "com.pos.permission.ACCESSORY_BEEP";
    public static final String PERMISSION_ACCESSORY_RFREGISTER = "com.pos.permission.ACCESSORY_RFREGISTER";
    
    public static final String PERMISSION_CARD_READER_ICC = "com.pos.permission.CARD_READER_ICC";
    public static final String PERMISSION_CARD_READER_PICC = "com.pos.permission.CARD_READER_PICC";
    public static final String PERMISSION_CARD_READER_MAG = "com.pos.permission.CARD_READER_MAG";
    
    public static final String PERMISSION_COMMUNICATION = "com.pos.permission.COMMUNICATION";
    
    public static final String PERMISSION_EMVCORE = "com.pos.permission.EMVCORE";
    
    public static final String PERMISSION_PRINTER = "com.pos.permission.PRINTER";
    
    public static final String PERMISSION_SECURITY = "com.pos.permission.SECURITY";
    
    /****************************** POS BROADCAST ******************************/
    /** 
     * 打印机状态变更广播 
     * state: 当前状态 
     */
    public static final String ACTION_PRINTER_STATE_CHANGED = "com.pos.action.PRINTER_STATE_CHANGED";
    /**
     * Intent extra key carrying the printer state for ACTION_PRINTER_STATE_CHANGED; the key name
     * "state" also matches ACTION_SP_STATE_CHANGED, whose comment lists POS_SP_STATE_ON and
     * POS_SP_STATE_OFF as its values.
     */
    public static final String EXTRA_STATE = "state";

    /** 
     * 打印走纸行数 
     * empty_line_cnt: 走纸行数 
     */
    public static final String ACTION_PRINTER_PRINT_EMPTY_LINES = "com.pos.action.PRINTER_PRINT_EMPTY_LINES";
    /**
     * Intent extra key for the number of blank lines to feed with
     * ACTION_PRINTER_PRINT_EMPTY_LINES.
     */
    public static final String EXTRA_EMPTY_LINE_CNT = "empty_line_cnt";

    /** 
     * 连接POS SERVICE 
     */
    public static final String ACTION_RECONNECT_POS_SERVICE = "com.pos.action.RECONNECT_POS_SERVICE";

    /** 
     * 硬件检测到的事件 
     * sensor_value: 传感器值 
     * trigger_time: 硬件传感器触发的时间 
     */
    public static final String ACTION_HW_SENSOR_TRIGGERED = "com.pos.action.HW_SENSOR_TRIGGERED";
    /**
     * Extra keys for ACTION_HW_SENSOR_TRIGGERED: the sensor reading and the time the hardware
     * sensor fired.
     */
    public static final String EXTRA_SENSOR_VALUE = "sensor_value";
    public static final String EXTRA_TRIGGER_TIME = "trigger_time";
    

    /** 
     * 某项服务状态变更 
     * state: POS_SP_STATE_ON
     *      POS_SP_STATE_OFF
     */
    public static final String ACTION_SP_STATE_CHANGED = "com.pos.action.SP_STATE_CHANGED";
    /**
     * State values for ACTION_SP_STATE_CHANGED: 0 means off and 1 means on.
     */
    public static final int POS_SP_STATE_OFF = 0;
    public static final int POS_SP_STATE_ON = 1;
    
    /****************************** POS Constants ******************************/
    // support multi card-reader listener
    public static final boolean FEAUTURE_SUPPORT_MULTI_LISTENERS = SystemProperties.getBoolean("ro.pos.spt_multi_listeners", false);
    
    // support detecting card & key-input at the same time
    public static final boolean FEAUTURE_SUPPORT_DETECT_CARD_KEY_INPUT = SystemProperties.getBoolean("ro.pos.spt_dectcard_keyinput", false);
    
    // support adjusting the printer print parameters when battery-level changed
    public static final boolean FEAUTURE_SUPPORT_PRINT_PARAM_BY_BATTERY_LEVEL = SystemProperties.getBoolean("ro.pos.spt_print_by_bat_level", false);
    
    // support pressing down keys to continue when printing 
    public static final boolean FEAUTURE_SUPPORT_PRINT_STEP_BY_KEYEVENT = SystemProperties.getBoolean("ro.pos.spt_print_step_by_key", false);
}
