/*
 * Exposes the device beeper to JavaScript callers. The constructor binds to the default accessory
 * manager, stores the value returned by getSpVersion() in the shared EmvConfig's lastError field
 * and logs it. beep() checks each of its three arguments against a minimum of 0 before asking the
 * accessory manager to sound.
 */
package com.renletro.config;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.renletro.emv2.EmvConfig;
import com.renletro.logging.Logger;
import com.renletro.validation.ParamChecker;

/**
 * 蜂鸣器管理实现
 */
public class Beeper extends ParamChecker {

    private PosAccessoryManager accessoryManager;

    public Beeper(Context context) {
        Logger.logInfo(getClass(), "获取BeeperBinder");
        this.context = context;
        accessoryManager = PosAccessoryManager.getDefault();
        EmvConfig.getInstance().lastError = PosAccessoryManager.getDefault().getSpVersion();
        Logger.logInfo(getClass(), "spVersion = " + EmvConfig.getInstance().lastError);
    }

    // 蜂鸣
    @JavascriptInterface
    public void beep(int duration, int freq, int voice) throws Exception {
        Logger.logInfo(getClass(), "beep");
        checkMinValue(duration, "time", 0);
        checkMinValue(freq, "frequency", 0);
        checkMinValue(voice, "voice", 0);

        // setBeep takes frequency before duration, the reverse of beep's own parameter order, so
        // the two must not be swapped when editing this call.
        accessoryManager.setBeep(true, freq, duration);
    }
}
