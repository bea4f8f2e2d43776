/*
 * Tests the IC card reader module against the k21 device fixture from K21TestBase. Each test first
 * arranges the device, either by inserting a card with an ATR and an APDU responder or by
 * overriding a command handler. It then calls the module and checks the returned data or the code
 * carried by DeviceRTException. The transaction test runs a second thread, so a command issued
 * while a transaction is open can be seen waiting until the transaction ends.
 */
package com.newland.me.iccard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.newland.me.K21TestBase;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.DeviceTransationManager;
import com.newland.mtype.ModuleType;
import com.newland.mtype.OpenTrasactionException;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.DeviceConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import k21.K21Device;

@RunWith(RobolectricTestRunner.class)
public class K21ICCardModuleTest extends K21TestBase {
    /**
     * Answer the inserted card gives at power-on; the transaction test compares the other thread's
     * powerOn result with it.
     */
    private static final byte[] ATR = {0x3B, 0x02, 0x14, 0x50};
    private static final ICCardSlot IC1 = ICCardSlot.IC1;
    private static final ICCardType CPU = ICCardType.CPUCARD;

    private ICCardModule module;

    @Before
    public void setUp() {
        // Runs before every test, so each test works on the module as the base class hands it out.
        module = module(ModuleType.COMMON_ICCARDREADER);
    }

    @Test
    public void powerOnWithoutCardFailsWithDeviceCode() {
        // No card was inserted, so power-on is expected to fail with the fixture's NO_CARD code.
        assertDeviceError(K21Device.NO_CARD, () -> module.powerOn(IC1, CPU));
    }

    @Test
    public void apduLongerThanFieldIsRefused() {
        k21.insertCard(ATR, apdu -> new byte[]{(byte) 0x90, 0x00});
        module.powerOn(IC1, CPU);
        // The card is present and powered, so the expected -105 is tied to the 513-byte command
        // and not to a missing card.
        assertDeviceError(-105, () -> module.call(IC1, CPU, new byte[513], 1, TimeUnit.SECONDS));
    }

    @Test
    public void unansweredCommandTimesOut() {
        k21.insertCard(ATR, apdu -> new byte[]{(byte) 0x90, 0x00});
        // The handler for command 0xE102 returns null, so no answer comes back and the 200 ms call
        // timeout is expected to surface as code -100 wrapping a TimeoutException.
        k21.on(0xE102, in -> null);
        module.powerOn(IC1, CPU);
        try {
            module.call(IC1, CPU, new byte[]{0}, 200, TimeUnit.MILLISECONDS);
            fail();
        } catch (DeviceRTException e) {
            assertEquals(-100, e.getCode());
            assertTrue(e.getCause() instanceof TimeoutException);
        }
    }

    @Test
    public void openTransactionHoldsOtherThreadsCommands() throws Exception {
        k21.insertCard(ATR, apdu -> new byte[]{(byte) 0x90, 0x00});
        // The transaction is opened on the test thread, and the powerOn started on the other
        // thread is expected to wait for it.
        DeviceTransationManager transaction = ((DeviceConnection) manager.getDevice()).getTransactionManager();
        transaction.beginTransaction(1, TimeUnit.SECONDS);
        final byte[][] atr = new byte[1][];
        Thread other = new Thread(() -> atr[0] = module.powerOn(IC1, CPU));
        other.start();
        // join(200) only waits and does not fail if the thread is still running, which is what the
        // next line checks.
        other.join(200);

        assertTrue(other.isAlive());
        assertFalse(transaction.isBusy());
        // Ending the transaction releases the waiting powerOn, which stores its ATR in the
        // one-element array that serves as a holder the lambda can write to.
        transaction.endTransaction();
        other.join(5000);
        assertArrayEquals(ATR, atr[0]);
        try {
            // A second endTransaction without a matching begin is expected to throw
            // OpenTrasactionException.
            transaction.endTransaction();
            fail();
        } catch (OpenTrasactionException expected) {
        }
    }

    /**
     * Passes only when the call throws DeviceRTException with the given code; a normal return
     * fails the test, and any other exception propagates.
     */
    private static void assertDeviceError(int code, Runnable call) {
        try {
            call.run();
            fail();
        } catch (DeviceRTException e) {
            assertEquals(code, e.getCode());
        }
    }
}
