/*
 * Runs ReadIDCardDriver over a serial reader shadowed by SerialIdReader. An IdReaderDevice
 * attached to a port path holds a card answer-to-reset and one scripted APDU reply, and it records
 * each command code the driver sends. The driver reports its states to the states list. An
 * AuthServer is started for each test and checked for what the licence request carried. In
 * portCannotBeOpened, nothing is attached, and every card call then returns null or a negative
 * code.
 */
package com.renletro.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import renletro.reader.AuthServer;
import renletro.reader.IdReaderDevice;
import renletro.reader.SerialIdReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SerialIdReader.class)
public class ReadIDCardDriverTest {
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x3F, 0x00};
    /**
     * The ATR bytes plus a single canned reply: the first hex command maps to the second hex
     * answer.
     */
    private final IdReaderDevice device = new IdReaderDevice().card(new byte[] {0x3B, 0x02, 0x14, 0x50})
            .answer("00A40004023F00", "6F009000");
    /**
     * Thread-safe list that collects the driver's state callbacks.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
    private AuthServer licence;
    private ReadIDCardDriver driver;

    @Before
    public void setUp() throws Exception {
        licence = new AuthServer();
        ManagerInfo info = new ManagerInfo().appid("app").token("token");
        // Two localhost server entries, on ports 9001 and 9002.
        info.setServer("localhost", 9001, "localhost", 9002);
        // The driver gets only the state callback and the ManagerInfo; its other three arguments
        // are null.
        driver = new ReadIDCardDriver(null, states::add, null, info);
    }

    @After
    public void tearDown() {
        licence.stop();
    }

    @Test
    public void readCardEndsAtLicenceRefusal() {
        // Attaching the device to this path is what lets open succeed; portCannotBeOpened attaches
        // nothing.
        SerialIdReader.attach("/dev/ttyS1", device);
        assertEquals(0, driver.open());
        // A successful open reports state 3.
        assertTrue(states.contains(3));

        // readCard gives -11 when the licence server refuses; the request carried reader type 3
        // and the token.
        assertEquals(-11, driver.readCard(15000));
        assertEquals(3, licence.lastRequest.optInt("READER_TYPE"));
        assertEquals("token", licence.lastRequest.optString("TOKEN"));
        // the licence check comes before any ID-card command reaches the module
        assertTrue(device.commands.isEmpty());
    }

    @Test
    public void simPowerApduAndPowerOff() {
        SerialIdReader.attach("/dev/ttyS1", device);
        assertEquals(0, driver.open());

        // Power-on returns the device's ATR.
        assertArrayEquals(device.atr, driver.cardPowerOn());
        assertArrayEquals(new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}, driver.transmitApdu(SELECT));
        driver.cardPowerOff();
        // status 2 (card not powered) gives no answer
        assertNull(driver.transmitApdu(SELECT));
        // The command codes the device saw, in order: power on, APDU, power off, and a second APDU
        // code, since the last transmit still reached the device.
        assertEquals(Arrays.asList(0x11, 0x12, 0x13, 0x12), device.commands);
    }

    @Test
    public void closeThenReopen() {
        SerialIdReader.attach("/dev/ttyS1", device);
        assertEquals(0, driver.open());
        driver.close();
        // Close reports state 0 as the latest state.
        assertEquals(Integer.valueOf(0), states.get(states.size() - 1));
        // After close, power-on gives null until open runs again.
        assertNull(driver.cardPowerOn());
        assertEquals(0, driver.open());
        assertArrayEquals(device.atr, driver.cardPowerOn());
    }

    @Test
    public void portCannotBeOpened() {
        // Nothing is attached to the port, so open returns -1.
        assertEquals(-1, driver.open());

        // readCard then gives -2 without sending a licence request, and state 3 never appears.
        assertEquals(-2, driver.readCard(15000));
        assertNull(driver.cardPowerOn());
        assertNull(driver.transmitApdu(SELECT));
        assertNull(licence.lastRequest);
        assertTrue(!states.contains(3));
    }
}
