package sunrise.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.IdCardReaderDriver;
import com.renletro.reader.ManagerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renletro.reader.AuthServer;
import renletro.reader.BluetoothIdReader;
import renletro.reader.IdReaderDevice;
import sunrise.WhiteCards;

@RunWith(RobolectricTestRunner.class)
public class SRBluetoothCardReaderTest {
    private static final String MAC = "00:11:22:AA:BB:CC";
    private final IdReaderDevice device = new IdReaderDevice().card(new byte[] {0x3B, 0x02, 0x14, 0x50})
            .answer("00A40004023F00", "6F009000");
    private final ManagerInfo info = new ManagerInfo().appid("app").token("token");
    private AuthServer licence;
    private BluetoothIdReader bluetooth;
    private SRBluetoothCardReader reader;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        licence = new AuthServer();
        bluetooth = new BluetoothIdReader(device, MAC);
        reader = new SRBluetoothCardReader(app, info, null, null);
        reader.setTheServer("localhost", 9001, "localhost", 9002);
    }

    @After
    public void tearDown() {
        licence.stop();
        bluetooth.switchOff();
    }

    @Test
    public void readCardSyncEndsAtLicenceRefusal() {
        assertTrue(reader.registerBlueCard(MAC));

        IdentityCardZ card = reader.readCardSync();

        assertEquals(-11, card.resCode);
        assertEquals("SRS2018A300101", licence.lastRequest.optString("READER_SERIAL"));
        assertEquals(1, licence.lastRequest.optInt("READER_TYPE"));
        // the driver hangs up after the read, with the end-of-read query
        assertEquals(Integer.valueOf(0x91), device.commands.get(device.commands.size() - 1));
    }

    @Test
    public void readerUtilities() throws Exception {
        assertTrue(reader.registerBlueCard(MAC));
        IdCardReaderDriver driver = reader.getDriver();

        assertEquals("SRS2018A300101", driver.getReaderSerial());
        assertEquals("00000000000053374532413330303635", driver.getReaderSerialHex());
        assertEquals((4.05 - 3.4) / 1.3, driver.getBatteryLevel(), 1e-6);
        assertEquals("SR-10000-011 V2.0", driver.getReaderInfo());
    }

    @Test
    public void simPowerApduAndPowerOff() {
        assertTrue(reader.registerBlueCard(MAC));

        assertTrue(reader.cardPowerOn());
        assertArrayEquals(new byte[] {0x6F, 0x00, (byte) 0x90, 0x00},
                reader.transmitCard(new byte[] {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x3F, 0x00}));
        reader.cardPowerOff();
        assertEquals(null, reader.transmitCard(new byte[] {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x3F, 0x00}));
    }

    @Test
    public void simIccidAndWrite() {
        device.insertCard(WhiteCards.card());
        assertTrue(reader.registerBlueCard(MAC));

        byte[] iccid = new byte[20];
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals(WhiteCards.ICCID, new String(iccid));
        assertTrue(reader.writeSimCard(WhiteCards.IMSI, WhiteCards.CENTRE));
        assertEquals(1, reader.readSimICCID(iccid));
        assertEquals(-1, reader.readSimICCID(new byte[4]));
    }

    @Test
    public void noReader() {
        assertEquals(-2, reader.readCardSync().resCode);
        assertFalse(reader.cardPowerOn());
        assertFalse(reader.registerBlueCard("not a mac"));
        assertTrue(device.commands.isEmpty());
    }
}
