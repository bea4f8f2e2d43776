/*
 * Checks BaifuPosReader. After init, findIDCard starts a search that reports a found card as a Tag
 * to the callback through the main looper, and transceive then exchanges a command with the reader
 * device. A search stopped before any card is present reports nothing. PiccManager holds the card
 * to be found and PaxReaderDevice holds the scripted reply. Both are shared across tests, so both
 * are cleared after each one.
 */
package com.renletro.reader.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.Tag;
import android.os.Looper;

import com.pax.api.PiccManager;
import com.pax.idcard.PaxReaderDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runs against the PAX stand-ins (PiccManager and the native libpaxidcardjni). */
@RunWith(RobolectricTestRunner.class)
public class BaifuPosReaderTest {
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] RSP = {0x50, 0x00, 0x00, (byte) 0x90, 0x00};

    @After
    public void tearDown() throws Exception {
        PaxReaderDevice.remove();
        PiccManager.getInstance().setCard(null);
    }

    @Test
    public void findsTheCardAndExchangesACommand() throws Exception {
        List<Tag> tags = new ArrayList<Tag>();
        // A card of type 'B' placed in the PICC manager for the search to find.
        PiccManager.getInstance().setCard(new PiccManager.PiccCardInfo((byte) 'B'));
        // The device answers CMD with RSP.
        PaxReaderDevice.answer(CMD, RSP);
        BaifuPosReader reader = new BaifuPosReader();
        reader.init();

        // findIDCard returns before any card is reported, so the loop sleeps and runs the main
        // looper's queued work until a tag shows up or 500 rounds of 10 ms pass.
        assertTrue(reader.findIDCard(tags::add));
        for (int i = 0; i < 500 && tags.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tags.size());
        // The reply is RSP with one extra 0x00 byte after it.
        assertArrayEquals(new byte[] {0x50, 0x00, 0x00, (byte) 0x90, 0x00, 0x00}, reader.transceive(CMD));
        reader.stopFindIDCard();
    }

    @Test
    public void aSearchStoppedWithoutACardReportsNothing() throws Exception {
        List<Tag> tags = new ArrayList<Tag>();
        BaifuPosReader reader = new BaifuPosReader();
        reader.init();

        assertTrue(reader.findIDCard(tags::add));
        reader.stopFindIDCard();
        // About 300 ms of waiting and looper runs, giving any late report the chance to appear.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tags.isEmpty());
    }
}
