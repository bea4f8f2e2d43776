/*
 * Checks the lifecycle of the device manager. The manager moves from NOT_INIT to DISCONNCECTED
 * when init loads a driver by class name, and to CONNECTED on connect. Disconnect sends a close
 * event and allows a reconnect, while destroy returns to NOT_INIT, sends one close event and makes
 * later connects do nothing. Failure cases are an unknown driver name, an offline device and USB
 * connection parameters. A single listener collects close events into a bounded queue, and
 * waitForState polls because some state changes land after the call returns.
 */
package com.newland.me.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.NotSupportedConnTypeException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtypex.nseries.NSConnV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import k21.K21Device;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerImplTest {
    /**
     * The driver is named by class name and loaded by init; an unloadable name fails with code
     * -100.
     */
    private static final String DRIVER = "com.newland.me.K21Driver";

    /**
     * With a capacity of 4, a fifth close event would make add throw inside the listener.
     */
    private final BlockingQueue<ConnectionCloseEvent> closeEvents = new ArrayBlockingQueue<>(4);
    private final DeviceEventListener<ConnectionCloseEvent> listener = new DeviceEventListener<ConnectionCloseEvent>() {
        @Override
        public void onEvent(ConnectionCloseEvent event, Handler handler) {
            closeEvents.add(event);
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }
    };
    private Context context;
    private K21Device k21;
    private DeviceManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        k21 = new K21Device();
        manager = ConnUtils.getDeviceManager();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those whose init failed, so destroy must cope with a
        // manager that never connected.
        manager.destroy();
    }

    @Test
    public void connectsThroughDriverNamedAndHandsOutICCardModule() throws Exception {
        k21.install(context);
        manager.init(context, DRIVER, new NSConnV100ConnParams(), listener);
        // init alone does not connect.
        assertEquals(DeviceConnState.DISCONNCECTED, manager.getDeviceConnState());

        manager.connect();

        assertEquals(DeviceConnState.CONNECTED, manager.getDeviceConnState());
        assertTrue(manager.getDevice().getStandardModule(ModuleType.COMMON_ICCARDREADER) instanceof ICCardModule);
    }

    @Test
    public void disconnectSendsCloseEventAndAllowsReconnect() throws Exception {
        k21.install(context);
        manager.init(context, DRIVER, new NSConnV100ConnParams(), listener);
        manager.connect();

        manager.disconnect();

        // The event can arrive on another thread; poll gives null after five seconds, and the next
        // line then fails the test.
        ConnectionCloseEvent event = closeEvents.poll(5, TimeUnit.SECONDS);
        assertEquals(ConnectionCloseEvent.ProcessState.SUCCESS, event.getState());
        // The state drops after the close event, so it is polled rather than checked once.
        waitForState(DeviceConnState.DISCONNCECTED);
        assertNull(manager.getDevice());
        manager.connect();
        assertEquals(DeviceConnState.CONNECTED, manager.getDeviceConnState());
    }

    @Test
    public void destroyReturnsToNotInit() throws Exception {
        k21.install(context);
        manager.init(context, DRIVER, new NSConnV100ConnParams(), listener);
        manager.connect();

        manager.destroy();

        assertEquals(DeviceConnState.NOT_INIT, manager.getDeviceConnState());
        // destroy also resets the driver's major version to 0.
        assertEquals(0, manager.getDriverMajorVersion());
        // Destroying a connected manager sends exactly one close event.
        assertEquals(1, closeEvents.size());
        // After destroy, connect neither throws nor connects; init is needed first.
        manager.connect();
        assertEquals(DeviceConnState.NOT_INIT, manager.getDeviceConnState());
    }

    @Test
    public void interruptedDestroyKeepsTheInterrupt() throws Exception {
        k21.install(context);
        manager.init(context, DRIVER, new NSConnV100ConnParams(), listener);
        manager.connect();

        Thread.currentThread().interrupt();
        // destroy must still finish while the thread is interrupted.
        manager.destroy();

        // Thread.interrupted both checks and clears the flag, so the interrupt does not reach
        // later tests.
        assertTrue(Thread.interrupted());
        assertEquals(DeviceConnState.NOT_INIT, manager.getDeviceConnState());
        assertEquals(1, closeEvents.size());
    }

    @Test
    public void unknownDriverNameFailsWithCode100() {
        try {
            manager.init(context, "com.newland.me.NoSuchDriver", new NSConnV100ConnParams(), listener);
            fail();
        } catch (DeviceRTException e) {
            // init reports the unloadable driver with code -100 and leaves the state at NOT_INIT.
            assertEquals(-100, e.getCode());
        }
        assertEquals(DeviceConnState.NOT_INIT, manager.getDeviceConnState());
    }

    @Test
    public void offlineK21FailsConnectAsOutOfLine() throws Exception {
        k21.install(context);
        // The device stops answering, so connect fails as out of line and the manager drops back
        // to disconnected without a device.
        k21.setOnline(false);
        manager.init(context, DRIVER, new NSConnV100ConnParams(), listener);
        try {
            manager.connect();
            fail();
        } catch (DeviceOutofLineException expected) {
        }
        waitForState(DeviceConnState.DISCONNCECTED);
        assertNull(manager.getDevice());
    }

    @Test(expected = NotSupportedConnTypeException.class)
    public void unsupportedConnTypeIsRejected() throws Exception {
        k21.install(context);
        // The exception may come from init or from connect; either one passes the test.
        manager.init(context, DRIVER, new UsbV100ConnParams(), listener);
        manager.connect();
    }

    private void waitForState(DeviceConnState state) throws InterruptedException {
        // Checks up to 100 times, 20 ms apart (about two seconds), then asserts so a timeout
        // reports the state actually reached.
        for (int i = 0; i < 100 && manager.getDeviceConnState() != state; i++) {
            Thread.sleep(20);
        }
        assertEquals(state, manager.getDeviceConnState());
    }
}
