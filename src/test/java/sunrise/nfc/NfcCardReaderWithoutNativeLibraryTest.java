/*
 * Runs NfcCardReader on an Activity whose NFC hardware and NFC feature are reported present, with
 * no listener given and the server set to localhost:9001, where an AuthServer records the request.
 * When the adapter is on, enabling system NFC messages puts it in reader mode. A dispatched NFC-B
 * tag then reaches the callback, and readCardSync returns resCode -11 with the token and
 * READER_TYPE 0 in the licence request. With the adapter off, enabling fails, and NFC-A or null
 * tags are not taken for ID cards.
 */
package sunrise.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.ManagerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import renletro.reader.AuthServer;

/** A phone (no PAX library): the ID card comes through the NFC adapter's reader mode. */
@RunWith(RobolectricTestRunner.class)
public class NfcCardReaderWithoutNativeLibraryTest {
    private final List<Tag> tags = new ArrayList<Tag>();
    private final ManagerInfo info = new ManagerInfo().appid("app").token("token");
    private Activity activity;
    private AuthServer licence;
    private NfcCardReader reader;

    /** An NFC-B tag as the framework builds it for a card in the field (it answers no commands). */
    static Tag tag(int tech, byte[] id) {
        Bundle extras = new Bundle();
        extras.putByteArray(NfcB.EXTRA_APPDATA, new byte[] {0, 0, 0, 0});
        extras.putByteArray(NfcB.EXTRA_PROTINFO, new byte[] {0, 0x71, (byte) 0x81});
        return Tag.createMockTag(id, new int[] {tech}, new Bundle[] {extras}, 1L);
    }

    @Before
    public void setUp() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        licence = new AuthServer();
        reader = new NfcCardReader(activity, info, null, null);
        reader.setTheServer("localhost", 9001, "", 0);
    }

    @After
    public void tearDown() {
        licence.stop();
    }

    @Test
    public void readerModeDetectsTheIdCardAndReadEndsAtLicenceRefusal() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        // Reader mode needs the adapter enabled; the second test leaves it off and expects
        // enabling to fail.
        shadowOf(adapter).setEnabled(true);
        assertTrue(reader.EnableSystemNFCMessage(tags::add));
        assertTrue(shadowOf(adapter).isInReaderMode());

        // The tags list is read right after this call, so the dispatched tag must reach the
        // callback without idling the looper.
        shadowOf(adapter).dispatchTagDiscovered(tag(TagTechnology.NFC_B, new byte[] {1, 2, 3, 4}));
        assertTrue(reader.isNFC(tags.get(0)));
        IdentityCardZ card = reader.readCardSync();

        assertEquals(-11, card.resCode);
        assertEquals("token", licence.lastRequest.optString("TOKEN"));
        assertEquals(0, licence.lastRequest.optInt("READER_TYPE"));
        reader.DisableSystemNFCMessage();
        assertFalse(shadowOf(adapter).isInReaderMode());
    }

    @Test
    public void noReaderModeWithNfcOffAndNoReadOfOtherTags() {
        assertFalse(reader.EnableSystemNFCMessage(tags::add));
        // Same tag shape but NFC-A, which isNFC rejects.
        assertFalse(reader.isNFC(tag(TagTechnology.NFC_A, new byte[] {1, 2, 3, 4})));
        assertFalse(reader.isNFC(null));
        assertFalse(reader.cardPowerOn());
    }
}
