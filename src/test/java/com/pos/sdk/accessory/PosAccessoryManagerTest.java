/*
 * Tests PosAccessoryManager against an in-process AccessoryService, which setUp registers in
 * ServiceRegistry along with a ServiceManagerService. The manager is expected to use whatever
 * service is registered at the time of each call. Tests therefore swap in DeadService to check
 * failure values, or register the live service again. They cover LED, beep, clock and version
 * calls, RF register storage and its TLV read-back, and raw commands answered at once or through a
 * listener on the main looper. The last test drives the same calls through
 * IPosAccessoryService.Stub.Proxy.
 */
package com.pos.sdk.accessory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.pos.service.AccessoryService;
import com.pos.service.DeadService;
import com.pos.service.ServiceManagerService;

import host.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosAccessoryManagerTest {
    private static final int A = PosAccessoryManager.RF_REGISTER_TYPE_A;
    private static final int B = PosAccessoryManager.RF_REGISTER_TYPE_B;
    private static final int ADDR = PosAccessoryManager.RF_REGISTER_ADDR;
    /**
     * The service is told to answer RAW with RAW_RSP; RAW_RSP itself has no staged answer, which
     * the proxy test uses for the failure case.
     */
    private static final byte[] RAW = {0x02, 0x10, 0x03};
    private static final byte[] RAW_RSP = {0x02, 0x00, 0x03};

    private AccessoryService service;
    /**
     * Taken when the test instance is built, before setUp registers services, so the tests rely on
     * it reaching the services registered afterwards.
     */
    private final PosAccessoryManager mgr = PosAccessoryManager.getDefault();

    @Before
    public void setUp() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        service = ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new AccessoryService());
    }

    @Test
    public void ledBeepClockAndVersions() {
        mgr.setLed(PosAccessoryManager.LED_RED, true);
        mgr.setLedFlash(PosAccessoryManager.LED_BLUE, 100, 200);
        mgr.setBeep(true, 2000, 150);
        assertTrue(service.leds.get(PosAccessoryManager.LED_RED));
        assertArrayEquals(new int[] {100, 200}, service.flashes.get(PosAccessoryManager.LED_BLUE));
        // setBeep(true, 2000, 150) is recorded as {1, 2000, 150}, the boolean stored as 1; the
        // proxy test shows false stored as 0.
        assertArrayEquals(new int[] {1, 2000, 150}, service.beep);

        byte[] now = {24, 5, 17, 10, 30, 0};
        mgr.setDateTime(now);
        // Six bytes written to the clock are expected to read back unchanged.
        assertArrayEquals(now, mgr.getDateTime());

        service.versions.put(PosAccessoryManager.VERSION_TYPE_SP, "SP1");
        service.versions.put(PosAccessoryManager.VERSION_TYPE_AP, "AP1");
        service.versions.put(PosAccessoryManager.VERSION_TYPE_SDK, "SDK1");
        service.versions.put(PosAccessoryManager.VERSION_TYPE_HW, "HW1");
        assertEquals("SP1", mgr.getSpVersion());
        assertEquals("AP1", mgr.getApVersion());
        assertEquals("SDK1", mgr.getSdkVersion());
        assertEquals("HW1", mgr.getVersion(PosAccessoryManager.VERSION_TYPE_HW));
    }

    @Test
    public void rfRegistersSetAndRead() {
        mgr.setRFRegister(A, ADDR, 0xA0);
        mgr.setRFRegister(B, ADDR, 0x55);
        assertEquals(0xA0, mgr.getRFRegisterValue(A, ADDR));
        // An address that was never set reads as -1.
        assertEquals(-1, mgr.getRFRegisterValue(A, 0x10));

        // read back as CardReader2 reads it: a TLV of TLVs of address/value pairs
        PosByteArray rsp = new PosByteArray();
        // A null filter returns every stored register as an outer TLV whose data holds one inner
        // TLV per register type, each with an address byte and a value byte.
        assertEquals(0, mgr.getRFRegister(null, rsp));
        PosTlv outer = new PosTlv(rsp.buffer);
        PosTlv inner = new PosTlv(outer.getData());
        assertEquals(A, inner.getTag());
        assertArrayEquals(new byte[] {ADDR, (byte) 0xA0}, inner.getData());
        // nextObject moves the same PosTlv on to the following TLV and returns true when there is
        // one.
        assertTrue(inner.nextObject());
        assertEquals(B, inner.getTag());
        assertArrayEquals(new byte[] {ADDR, 0x55}, inner.getData());
    }

    /** The listener leaves inside its own callback, and the service listener with it. */
    @Test
    public void rawCommandAnswersNowOrThroughTheListener() {
        service.answerRaw(RAW, RAW_RSP);
        PosByteArray out = new PosByteArray();
        // With false the answer is written into out before the call returns.
        assertEquals(0, mgr.transmitRawCmd(false, RAW, out));
        assertArrayEquals(RAW_RSP, out.buffer);

        final byte[][] got = {null};
        mgr.registerListener(new PosAccessoryManager.EventListener() {
            public void onInfo(PosAccessoryManager pm, int msg, int extra) {
            }

            public void onError(PosAccessoryManager pm, int msg, int extra) {
            }

            public void onTransmitRawCmdRet(PosAccessoryManager pm, byte[] rsp) {
                got[0] = rsp;
                pm.unregisterListener(this);
            }
        });
        // Registering with the manager registers exactly one listener with the service.
        assertEquals(1, service.listenerCount());
        // With true the call returns 0 at once and passes no out array; the answer comes later
        // through onTransmitRawCmdRet, which writes it into the one-element holder.
        assertEquals(0, mgr.transmitRawCmd(true, RAW, null));
        // Runs what was posted to the main looper; before this, got[0] is still null.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(RAW_RSP, got[0]);
        assertEquals(0, service.listenerCount());
    }

    @Test
    public void deadServiceGivesFailureValues() {
        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new DeadService());
        // With DeadService registered, getters return null and the int calls return -1.
        assertNull(mgr.getSpVersion());
        assertNull(mgr.getDateTime());
        assertEquals(-1, mgr.getRFRegister(null, new PosByteArray()));
    }

    /** A listener whose registration the service missed can register again once the service is back. */
    @Test
    public void listenerRegistersAgainAfterAFailedRegistration() {
        PosAccessoryManager.EventListener listener = new PosAccessoryManager.EventListener() {
            public void onInfo(PosAccessoryManager pm, int msg, int extra) {
            }

            public void onError(PosAccessoryManager pm, int msg, int extra) {
            }

            public void onTransmitRawCmdRet(PosAccessoryManager pm, byte[] rsp) {
            }
        };
        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new DeadService());
        // Made while DeadService is registered, so the service does not record it.
        mgr.registerListener(listener);

        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, service);
        mgr.registerListener(listener);
        // After both calls the live service holds exactly one listener: the failed attempt left
        // nothing behind and the retry did not register twice.
        assertEquals(1, service.listenerCount());
        mgr.unregisterListener(listener);
    }

    @Test
    public void proxyCarriesArgumentsAndOutValues() throws Exception {
        // The proxy wraps the service object directly, so each call goes through the Stub's
        // argument and out-value transfer.
        IPosAccessoryService proxy = new IPosAccessoryService.Stub.Proxy(service);
        proxy.setLed(PosAccessoryManager.LED_GREEN, true);
        // false is recorded as 0 in the first slot.
        proxy.setBeep(false, 0, 300);
        assertTrue(service.leds.get(PosAccessoryManager.LED_GREEN));
        assertArrayEquals(new int[] {0, 0, 300}, service.beep);

        proxy.setDateTime(new byte[] {1, 2, 3, 4, 5, 6});
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, proxy.getDateTime());
        service.versions.put(PosAccessoryManager.VERSION_TYPE_KERNEL, "K1");
        assertEquals("K1", proxy.getVersion(PosAccessoryManager.VERSION_TYPE_KERNEL));

        proxy.setRFRegister(B, ADDR, 7);
        assertEquals(7, proxy.getRFRegisterValue(B, ADDR));
        PosByteArray out = new PosByteArray();
        assertEquals(0, proxy.getRFRegister(new byte[] {ADDR}, out));
        // Only type B has a register at ADDR in this test, so the answer is one outer tag and
        // length, one inner tag and length, then the address and value: 2 + 2 + 2 bytes.
        assertEquals(2 + 2 + 2, out.len);

        service.answerRaw(RAW, RAW_RSP);
        assertEquals(0, proxy.transmitRawCmd(false, RAW, out));
        assertArrayEquals(RAW_RSP, out.buffer);
        // RAW_RSP has no staged answer, so ERR_NO_ANSWER is expected.
        assertEquals(AccessoryService.ERR_NO_ANSWER, proxy.transmitRawCmd(false, RAW_RSP, out));
    }
}
