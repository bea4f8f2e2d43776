/*
 * Tests SRotgCardReader against an IdReaderDevice reached through UsbIdReader, with an AuthServer
 * receiving licence requests. Each test attaches the device, with or without USB permission,
 * before calling registerOTGCard. Identity card reads end at a licence refusal with resCode -11,
 * either returned by readCardSync or passed to idInfo by readCardWithoutDecrypt. Other tests query
 * serial number, ID, battery and firmware through the OtgCardReader, and drive the SIM slot
 * through power, APDU and ICCID reads and writes. The last test checks that registration fails
 * with no device or without permission.
 */
package sunrise.otg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.OtgCardReader;
import com.renletro.reader.ReaderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import renletro.reader.AuthServer;
import renletro.reader.IdReaderDevice;
import renletro.reader.UsbIdReader;
import sunrise.WhiteCards;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbIdReader.Connection.class)
public class SRotgCardReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Because this is a field, each test gets a new device, so changes made by insertCard or
     * card(null) stay within one test. Its card answers only the SELECT of 3F00, with 9F17.
     */
    private final IdReaderDevice device = new IdReaderDevice().card(new byte[] {0x3B, 0x02, 0x14, 0x50})
            .answer("A0A40000023F00", "9F17");
    /**
     * The key is checked after readCardWithoutDecrypt to be unchanged.
     */
    private final ManagerInfo info = new ManagerInfo().appid("app").token("token").key("00112233445566778899AABBCCDDEEFF");
    private final BlockingQueue<IdentityCardZ> cards = new ArrayBlockingQueue<IdentityCardZ>(2);
    private AuthServer licence;
    private SRotgCardReader reader;

    @Before
    public void setUp() throws Exception {
        licence = new AuthServer();
        reader = new SRotgCardReader(context, info, new CardInfoListener() {
            public void idInfo(IdentityCardZ ic) {
                cards.add(ic);
            }

            public void idInfoText(byte[] idInfo) {
            }

            public void idImage(byte[] portrait) {
            }

            public void onNetDelayChange(long delay) {
            }
        }, null);
        // The assertions below read the request that the AuthServer recorded from this address.
        reader.setTheServer("localhost", 9001, "", 0);
    }

    @After
    public void tearDown() {
        licence.stop();
    }

    @Test
    public void readCardSyncEndsAtLicenceRefusal() {
        UsbIdReader.attach(context, device, true);
        assertTrue(reader.registerOTGCard());

        IdentityCardZ card = reader.readCardSync();

        assertEquals(-11, card.resCode);
        // ReaderUtil.errorMessages maps -11 to its message text, which starts with the code.
        assertEquals("-11:网络传输中断，请检测网络是否正常", ReaderUtil.errorMessages.get(card.resCode));
        // The same serial number that readSerialNumber returns in readerUtilities.
        assertEquals("SRS2018A300101", licence.lastRequest.optString("READER_SERIAL"));
        // Type 2 on this USB path, where the reader-mode NFC test expects 0.
        assertEquals(2, licence.lastRequest.optInt("READER_TYPE"));
        assertEquals("token", licence.lastRequest.optString("TOKEN"));
        assertEquals("localhost", reader.getServerAddress());
    }

    @Test
    public void readCardWithoutDecryptReportsRefusalAndKeepsKey() throws Exception {
        UsbIdReader.attach(context, device, true);
        assertTrue(reader.registerOTGCard());

        reader.readCardWithoutDecrypt();

        assertEquals(-11, cards.poll(10, TimeUnit.SECONDS).resCode);
        assertEquals("00112233445566778899AABBCCDDEEFF", info.key());
    }

    @Test
    public void readerUtilities() throws Exception {
        UsbIdReader.attach(context, device, true);
        assertTrue(reader.registerOTGCard());
        OtgCardReader otg = reader.getReader();

        assertEquals("SRS2018A300101", otg.readSerialNumber());
        assertEquals("00000000000053374532413330303635", otg.readIdHex());
        // Expected (4.05 − 3.4) / 1.3 = 0.65 / 1.3 = 0.5, within 1e-6.
        assertEquals((4.05 - 3.4) / 1.3, otg.readBatteryLevel(), 1e-6);
        assertTrue(otg.checkFirmwareYear());
        assertEquals("SUNRISE", otg.getUsbManufacturer());
    }

    @Test
    public void simPowerApduAndPowerOff() {
        UsbIdReader.attach(context, device, true);
        assertTrue(reader.registerOTGCard());

        assertTrue(reader.cardPowerOn());
        assertArrayEquals(new byte[] {(byte) 0x9F, 0x17}, reader.transmitCard(new byte[] {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0}));
        reader.cardPowerOff();
        // After power-off, the same APDU returns null.
        assertNull(reader.transmitCard(new byte[] {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0}));
    }

    @Test
    public void simIccidAndWrite() {
        // This test attaches the device with a blank WhiteCards SIM inserted instead of the card
        // that answers only SELECT.
        UsbIdReader.attach(context, device.insertCard(WhiteCards.card()), true);
        assertTrue(reader.registerOTGCard());

        byte[] iccid = new byte[20];
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals(WhiteCards.ICCID, new String(iccid));
        assertTrue(reader.writeSimCard(WhiteCards.IMSI, WhiteCards.CENTRE));
        // The read now returns 1, where it returned 0 before writeSimCard.
        assertEquals(1, reader.readSimICCID(iccid));
    }

    @Test
    public void emptySlotFailsPowerOn() {
        // card(null) leaves the slot empty, so power-on fails even though registration succeeds.
        UsbIdReader.attach(context, device.card(null), true);
        assertTrue(reader.registerOTGCard());

        assertFalse(reader.cardPowerOn());
    }

    @Test
    public void noReaderOrNoPermission() {
        // With nothing attached, both registration and power-on fail.
        assertFalse(reader.registerOTGCard());
        assertFalse(reader.cardPowerOn());

        UsbIdReader.attach(context, device, false);
        assertFalse(reader.registerOTGCard());
        // Without permission, registration fails before any command reaches the device.
        assertTrue(device.commands.isEmpty());
    }
}
