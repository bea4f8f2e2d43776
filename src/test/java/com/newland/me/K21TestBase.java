/*
 * Connects the device manager to a freshly installed K21Device before each test, using the K21
 * driver and default K21 connection parameters, and destroys the manager after each test.
 * Subclasses then fetch standard modules through module(). Events queues device events so a test
 * thread can take them in arrival order, waiting a bounded time for each.
 */
package com.newland.me;

import android.content.Context;
import android.os.Handler;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.k21.K21ConnParams;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import k21.K21Device;

/** Connects the app to a K21 stand-in through the device manager and the K21 driver. */
public abstract class K21TestBase {
    protected K21Device k21;
    protected DeviceManager manager;

    @Before
    public void connect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        k21 = new K21Device();
        // The device is installed into the application context before the manager is initialised
        // and connected.
        k21.install(context);
        manager = ConnUtils.getDeviceManager();
        // The listener passed here belongs to the base class; tests that need their own events
        // create a separate Events instance.
        manager.init(context, new K21Driver(), new K21ConnParams(), new Events<DeviceEvent>());
        manager.connect();
    }

    @After
    public void disconnect() {
        manager.destroy();
    }

    @SuppressWarnings("unchecked")
    protected <T> T module(ModuleType type) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) manager.getDevice().getStandardModule(type);
    }

    /** Keeps the events it gets, for the test to take in order. */
    public static class Events<T extends DeviceEvent> implements DeviceEventListener<T> {
        private final BlockingQueue<T> events = new LinkedBlockingQueue<>();

        @Override
        public void onEvent(T event, Handler handler) {
            // Events may arrive on another thread; the blocking queue hands them to the test
            // thread in order.
            events.add(event);
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        public T take() throws InterruptedException {
            // The five-second bound makes a missing event fail the test instead of hanging it.
            T event = events.poll(5, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no event");
            }
            return event;
        }
    }
}
