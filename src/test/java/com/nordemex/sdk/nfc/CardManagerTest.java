/*
 * Tests the CardManager singleton with PiccReader shadowed. A card put in the reader's field with
 * PiccReader.place is found by searchCard and handed to the callback, which queues it for the test
 * thread. Because the manager is a singleton, tearDown releases it and empties the field after
 * every test. Some tests reach directly into its mPiccReaderCallback and isRuning fields.
 */
package com.nordemex.sdk.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pos.device.picc.IdentityCard;
import com.pos.device.picc.PiccReader;
import com.pos.device.picc.PiccReaderCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    /**
     * CMD is the command sent to the card and RSP the answer the staged IdentityCard gives to it.
     */
    private static final byte[] CMD = {0x05, 0x00, 0x00};
    private static final byte[] RSP = {0x50, 0x00, 0x00, (byte) 0x90, 0x00};

    /**
     * Filled by the callback; tests poll it with a timeout rather than reading it at once.
     */
    private final LinkedBlockingQueue<NFcB> found = new LinkedBlockingQueue<NFcB>();
    private final ICallbackOnCard callback = new ICallbackOnCard() {
        public void result(NFcB card) {
            found.add(card);
        }
    };

    @After
    public void tearDown() {
        // Resets the singleton and the shadowed field so nothing carries into the next test.
        CardManager.getInstance().release();
        PiccReader.place(0, null);
    }

    @Test
    public void searchFindsTheTypeBCardAndExchangesWithIt() throws Exception {
        IdentityCard card = new IdentityCard().answer(CMD, RSP);
        CardManager.getInstance().searchCard(RuntimeEnvironment.getApplication(), 2000, callback);
        // The card is placed after searchCard has started, inside its 2000 ms window.
        PiccReader.place(2, card);
        NFcB nfc = found.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(RSP, nfc.transceive(CMD));

        // a card that has left the field answers nothing
        PiccReader.place(0, null);
        // The NFcB handed out earlier stays usable as an object; once the field is empty its
        // transceive gives null instead of throwing.
        assertNull(nfc.transceive(CMD));
        CardManager.getInstance().release();
    }

    /** A search result that arrives after release() reports no card and does not crash. */
    @Test
    public void searchResultAfterReleaseReportsNothing() {
        CardManager.getInstance().release();
        CardManager.getInstance().mPiccReaderCallback.onSearchResult(2, 0);
        assertTrue(found.isEmpty());
    }

    /** The card monitor ends once its search has ended without a card. */
    @Test
    public void monitorEndsWhenItsSearchFindsNoCard() throws Exception {
        CardManager mgr = CardManager.getInstance();
        // Started with no card in the field; after a 500 ms head start, isRuning is polled every
        // 10 ms for up to 5 s rather than waiting a fixed time.
        mgr.StartCardMonitorThread();
        Thread.sleep(500);
        long end = System.currentTimeMillis() + 5000;
        while (mgr.isRuning && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertFalse(mgr.isRuning);
    }

    /** With no card in the field the reader's search ends at the timeout, and no card is reported. */
    @Test
    public void searchEndsAtItsTimeout() throws Exception {
        final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<Integer>();
        final PiccReaderCallback reader = CardManager.getInstance().mPiccReaderCallback;
        // Wraps the manager's reader callback so each search result is recorded and still
        // forwarded; the finally block puts the original back for later tests.
        CardManager.getInstance().mPiccReaderCallback = new PiccReaderCallback() {
            public void onSearchResult(int result, int extra) {
                reader.onSearchResult(result, extra);
                ends.add(result);
            }
        };
        try {
            CardManager.getInstance().searchCard(RuntimeEnvironment.getApplication(), 100, callback);
            // With a 100 ms timeout and no card, the first search result is expected to be
            // SEARCH_TIMEOUT; the 10 s poll only bounds the wait.
            assertEquals(Integer.valueOf(PiccReader.SEARCH_TIMEOUT), ends.poll(10, TimeUnit.SECONDS));
            assertTrue(found.isEmpty());
        } finally {
            CardManager.getInstance().mPiccReaderCallback = reader;
        }
    }
}
