/*
 * Runs NfcCardReader while PiccManager supplies a card of type 'B' and an AuthServer receives the
 * licence request. Enabling system NFC messages should deliver one Tag to the callback. readIDCard
 * then reads in the background, and its result reaches a queue through the listener's idInfo. The
 * expected result is resCode -11, with the ManagerInfo token present in the licence request.
 */
package sunrise.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.Tag;
import android.os.Looper;

import com.pax.api.PiccManager;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.ManagerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import renletro.reader.AuthServer;

/** A PAX terminal (its library is loaded): the ID card comes through the terminal's contactless reader. */
@RunWith(RobolectricTestRunner.class)
public class NfcCardReaderTest {
    /**
     * Holds what idInfo delivers; with a capacity of 2, a third card would make add throw.
     */
    private final BlockingQueue<IdentityCardZ> cards = new ArrayBlockingQueue<IdentityCardZ>(2);
    private final List<Tag> tags = new ArrayList<Tag>();
    private AuthServer licence;

    @After
    public void tearDown() throws Exception {
        licence.stop();
        // Clears the card from the PiccManager singleton, which would otherwise carry over into
        // later tests.
        PiccManager.getInstance().setCard(null);
    }

    @Test
    public void terminalReaderFindsTheCardAndReadEndsAtLicenceRefusal() throws Exception {
        licence = new AuthServer();
        NfcCardReader reader = new NfcCardReader(RuntimeEnvironment.getApplication(),
                new ManagerInfo().appid("app").token("token"), new CardInfoListener() {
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
        reader.setTheServer("localhost", 9001, "", 0);
        PiccManager.getInstance().setCard(new PiccManager.PiccCardInfo((byte) 'B'));

        assertTrue(reader.EnableSystemNFCMessage(tags::add));
        // Waits at most 500 × 10 ms = 5 s, idling the main looper on each turn so that posted tag
        // callbacks can run.
        for (int i = 0; i < 500 && tags.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tags.size());
        assertTrue(reader.isNFC(tags.get(0)));
        reader.readIDCard();

        // poll returns null if no result arrives within 10 s, and the test then fails with a
        // NullPointerException.
        assertEquals(-11, cards.poll(10, TimeUnit.SECONDS).resCode);
        assertEquals("token", licence.lastRequest.optString("TOKEN"));
    }
}
