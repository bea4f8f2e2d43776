/*
 * Exercises SRBtPosReader against an SppPos device found by Bluetooth address, with a blank
 * WhiteCards SIM in its slot. setUp grants the connect permission and builds the reader. It then
 * announces the device through an ACTION_FOUND broadcast and drains the main looper, so each test
 * starts with the device discovered but not yet registered. Each test registers by MAC before
 * using the card, and registers again after any call that closes the connection. The expected
 * results cover power-on and APDU exchange, ICCID and IMSI reads, card writes, and the string
 * codes returned when no device or no card is present.
 */
package sunrise.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imagpay.SppPos;
import renletro.reader.SimCard;
import sunrise.WhiteCards;

@RunWith(RobolectricTestRunner.class)
public class SRBtPosReaderTest {
    /**
     * Only this address is announced in setUp; noPosOrNoCard uses one that differs in its last
     * byte to get a failed registration.
     */
    private static final String MAC = "00:11:22:AA:BB:CD";
    private final SimCard sim = WhiteCards.card();
    private SppPos pos;
    private SRBtPosReader reader;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        pos = new SppPos(MAC);
        pos.insertCard(sim.atr, sim);
        // The reader is created before the broadcast, so a receiver it registers is in place when
        // the discovery is sent.
        reader = new SRBtPosReader(app);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Delivers the queued broadcast now; without idling, the discovery would still be pending
        // when the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        pos.switchOff();
    }

    @Test
    public void powerAndApdu() {
        assertTrue(reader.registerBluePos(MAC));
        assertTrue(reader.cardPowerOn());
        assertArrayEquals(new byte[] {(byte) 0x9F, 0x16}, reader.transmitCard(new byte[] {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0}));
    }

    @Test
    public void readIccidAndImsiOfBlankCard() {
        assertTrue(reader.registerBluePos(MAC));
        byte[] iccid = new byte[20];
        // A blank card reads back with result 0, and its ICCID is written into the 20-byte buffer.
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals(WhiteCards.ICCID, new String(iccid));
        // each call closes the reader: connect again
        assertEquals("-3", reader.queryImsi());
        assertTrue(reader.registerBluePos(MAC));
        assertEquals("0", reader.queryImsi());
    }

    @Test
    public void writeBlankCardWithScriptAndReadBack() {
        assertTrue(reader.registerBluePos(MAC));
        assertEquals("0", reader.writeScaleCard(WhiteCards.script(WhiteCards.CENTRE), WhiteCards.ICCID, WhiteCards.IMSI, WhiteCards.PHONE));

        assertTrue(reader.registerBluePos(MAC));
        assertEquals(WhiteCards.PHONE, reader.queryPhoneNumber());
        assertTrue(reader.registerBluePos(MAC));
        byte[] iccid = new byte[20];
        // After the scripted write, the same read returns 1 instead of the 0 a blank card gives.
        assertEquals(1, reader.readSimICCID(iccid));
    }

    @Test
    public void writeImsiAndCentre() {
        assertTrue(reader.registerBluePos(MAC));
        assertTrue(reader.writeSimCard(WhiteCards.IMSI, WhiteCards.CENTRE));
        assertTrue(reader.registerBluePos(MAC));
        // After writeSimCard, queryImsi reports "-1" here instead of the "0" a blank card gives.
        assertEquals("-1", reader.queryImsi());
    }

    @Test
    public void cardSnInfoAllInfoAndBankCard() {
        assertTrue(reader.registerBluePos(MAC));
        assertEquals("0123456789ABCDEF0123", reader.readMobileICCardSN());
        assertEquals(SimCard.swap(WhiteCards.ICCID), reader.readMobileCardInfo());
        assertEquals(WhiteCards.INFO, reader.readMobileCardAllInfo());
        assertEquals(WhiteCards.PAN + "=251231", reader.readBankCardNum());
    }

    @Test
    public void noPosOrNoCard() {
        assertFalse(reader.registerBluePos("00:11:22:AA:BB:CE"));
        // With no device registered, the query answers "-3".
        assertEquals("-3", reader.queryUsimNo());
        // Empties the slot; registration still succeeds, but the card queries then answer "-1" and
        // "-2".
        pos.insertCard(null, null);
        assertTrue(reader.registerBluePos(MAC));
        assertEquals("-1", reader.queryUsimNo());
        assertEquals("-2", reader.readMobileCardInfo());
    }
}
