/*
 * Tests NewLandPosCardReader on a K21Device. setUp puts a blank WhiteCards SIM in the slot,
 * connect installs the device's service and connects the reader, and tearDown disconnects after
 * every test. Once connected, the tests drive power and APDU exchange, ICCID reads, IMSI and
 * centre writes, a scripted write and the card-information reads. They also check that an APDU on
 * an unpowered card throws DeviceRTException with CARD_NOT_POWERED, and that an empty slot gives
 * "-2" codes.
 */
package sunrise.newlandpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.newland.mtype.DeviceRTException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import k21.K21Device;
import renletro.reader.SimCard;
import sunrise.WhiteCards;

@RunWith(RobolectricTestRunner.class)
public class NewLandPosCardReaderTest {
    private static final byte[] SELECT_MF = {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0};
    private final Context context = RuntimeEnvironment.getApplication();
    private final K21Device k21 = new K21Device();
    private final NewLandPosCardReader reader = new NewLandPosCardReader();

    @Before
    public void setUp() {
        SimCard sim = WhiteCards.card();
        k21.insertCard(sim.atr, sim);
    }

    /**
     * The K21 service must be installed before connecting; noK21Service skips this step so that
     * connectDevice fails.
     */
    private boolean connect() {
        k21.install(context);
        return reader.connectDevice(context);
    }

    @After
    public void tearDown() {
        reader.disconnectDevice();
    }

    @Test
    public void connectPowerApduPowerOff() {
        assertTrue(connect());
        assertTrue(reader.cardPowerOn());
        assertArrayEquals(new byte[] {(byte) 0x9F, 0x16}, reader.transmitCard(SELECT_MF));
        reader.cardPowerOff();
        try {
            reader.transmitCard(SELECT_MF);
            fail();
        } catch (DeviceRTException e) {
            assertEquals(K21Device.CARD_NOT_POWERED, e.getCode());
        }
    }

    @Test
    public void noK21Service() {
        assertFalse(reader.connectDevice(context));
        // With no connection, power-on returns false instead of throwing.
        assertFalse(reader.cardPowerOn());
    }

    @Test
    public void readIccidWriteImsiAndCentreReadBack() {
        assertTrue(connect());
        byte[] iccid = new byte[20];
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals(WhiteCards.ICCID, new String(iccid));
        assertTrue(reader.writeSimCard(WhiteCards.IMSI, WhiteCards.CENTRE));
        assertEquals(WhiteCards.IMSI, reader.readCardIMSI());
        assertEquals(WhiteCards.CENTRE, reader.readCardMSGNumber());
        // The read now returns 1, where it returned 0 before the write.
        assertEquals(1, reader.readSimICCID(iccid));
    }

    @Test
    public void failedImsiWriteLeavesTheCardPoweredOff() {
        assertTrue(connect());
        // "123" is refused as an IMSI; the card must then be left powered off, which the next APDU
        // shows by throwing.
        assertFalse(reader.writeSimCard("123", WhiteCards.CENTRE));
        try {
            reader.transmitCard(SELECT_MF);
            fail();
        } catch (DeviceRTException e) {
            assertEquals(K21Device.CARD_NOT_POWERED, e.getCode());
        }
    }

    @Test
    public void writeBlankCardWithScript() {
        assertTrue(connect());
        assertEquals("0", reader.writeScaleCard(WhiteCards.script(WhiteCards.CENTRE), WhiteCards.ICCID, WhiteCards.IMSI, WhiteCards.PHONE));
        assertEquals(WhiteCards.IMSI, reader.readCardIMSI());
    }

    @Test
    public void cardSnInfoAllInfoAndBankCard() {
        assertTrue(connect());
        assertEquals("0123456789ABCDEF0123", reader.readMobileICCardSN());
        assertEquals(SimCard.swap(WhiteCards.ICCID), reader.readMobileCardInfo());
        assertEquals(WhiteCards.INFO, reader.readMobileCardAllInfo());
        assertEquals(WhiteCards.PAN + "=251231", reader.readBankCardNum());
    }

    @Test
    public void noCardInSlot() {
        // Empties the slot that setUp filled, before connecting; the connection still succeeds.
        k21.insertCard(null, null);
        assertTrue(connect());
        assertEquals("-2", reader.readCardInfo().retCode);
        assertEquals("-2", reader.readMobileICCardSN());
    }
}
