/*
 * Keeps one process-wide registry that maps API interface classes to implementation objects built
 * on first request. getInstance creates the single locator on its first call. get checks the
 * cache, calls create on a miss, and caches the result only when it is not null. Both methods are
 * synchronized, so two threads asking for the same class at once get one shared object.
 */
package com.renletro.device;

import android.util.Log;

import com.renletro.api.AuthorizationManager;
import com.renletro.api.BeepManager;
import com.renletro.api.BizServiceInvoker;
import com.renletro.api.BizServiceProvider;
import com.renletro.api.DataChannel;
import com.renletro.api.LedLightManager;
import com.renletro.b.BizApi;
import com.renletro.b.CardInfo;
import com.renletro.b.PhotographApi;
import com.renletro.b.PrinterApi;
import com.renletro.b.PsamApi;
import com.renletro.b.ScannerApi;
import com.renletro.b.SonarApi;
import com.renletro.carderror.CardException;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one implementation per API interface, created on first use. An interface it does not
 * know gives null.
 */
final class ServiceLocator {

    private static ServiceLocator instance = null;
    /**
     * Keyed by the requested class object; it holds only objects that were created successfully.
     */
    private final Map<Class, Object> services = new HashMap<Class, Object>();

    static synchronized ServiceLocator getInstance(){
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    synchronized Object get(Class clazz){
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // A CardException from a constructor is logged and get returns null; since nothing
                // is cached, the next call tries again.
                service = create(clazz);
            } catch (CardException e) {
                Log.e("Weipos_SDK", "create " + clazz.getName() + " failed: " + e.getMessage());
            }
            if (service != null) {
                services.put(clazz, service);
            }
        }
        return service;
    }

    /**
     * Compares the class by identity through a fixed chain; an unlisted class, for example
     * String.class, falls through to null.
     */
    private static Object create(Class clazz) throws CardException {
        if (clazz == CardInfo.class) return new LatticePrinter();
        if (clazz == PrinterApi.class) return new MagneticReaderImpl();
        if (clazz == LedLightManager.class) return new LedLightManagerImpl();
        if (clazz == BeepManager.class) return new BeepManagerImpl();
        if (clazz == AuthorizationManager.class) return new AuthorizationManagerImpl();
        if (clazz == DataChannel.class) return new DataChannelImpl();
        if (clazz == BizServiceInvoker.class) return new BizServiceInvokerImpl();
        if (clazz == BizServiceProvider.class) return new BizServiceProviderImpl();
        if (clazz == BizApi.class) return new BizDevice();
        if (clazz == PsamApi.class) return new PsamDevice();
        if (clazz == ScannerApi.class) return new ScannerDevice();
        if (clazz == SonarApi.class) return new SonarDevice();
        if (clazz == PhotographApi.class) return new PhotographDevice();
        return null;
    }
}
