/*
 * Offers only a static getInstance that throws UnsupportedOperationException for any context
 * instead of returning an LcdManager; being abstract, the class cannot be instantiated either.
 */
package com.dralero.mid.imp.socketimp;

import android.content.Context;

import com.dralero.mid.inf.LcdManager;

/**
 * V9版LCD灯。它经由ShellmoniterImp操作，而该shell实现和LCD灯的设备接口都不在本库中，
 * 所以没有可建的实例：getInstance失败，DeviceFactory.getLcdManager得到null
 * （在那之前加载ShellmoniterImp已失败）。
 */
public abstract class LcdManagerImp implements LcdManager {

    public static LcdManager getInstance(Context ctx) throws Exception {
        throw new UnsupportedOperationException("LCD light device not in this library");
    }
}
