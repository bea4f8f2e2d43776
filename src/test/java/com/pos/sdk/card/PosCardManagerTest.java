/*
 * Tests PosCardManager against a CardService and a ServiceManagerService, both registered anew
 * before each test. Cards are CardService.Card objects inserted into the service, each holding a
 * reader category, a PosCardInfo and staged command/answer pairs. Events reach listeners through
 * the main looper, so tests call idle() after detectCard before checking the events list, to which
 * each Recorder appends "name event value". The manager is a singleton, so tearDown clears its
 * listener list. The features service's multiUsersCallback flag chooses whether every listener
 * hears an event or only the newest. The last test drives IPosCardService.Stub.Proxy directly to
 * check that arguments and out-values survive the transfer.
 */
package com.pos.sdk.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.pos.service.CardService;
import com.pos.service.DeadService;
import com.pos.service.ServiceManagerService;

import host.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PosCardManagerTest {
    private static final int PICC = PosCardManager.POSCARD_READER_CATEGORY_PICC;
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};
    /**
     * The card's serial in PosCardInfo; it is also passed to M1CardKeyAuth and makes the first 4
     * bytes of the written block.
     */
    private static final byte[] SERIAL = {0x11, 0x22, 0x33, 0x44};

    /**
     * Shared by all recorders in a test, so its order shows which listener heard which event; as
     * an instance field it starts empty for each test.
     */
    private final List<String> events = new ArrayList<String>();
    private ServiceManagerService features;
    private CardService service;
    private PosCardManager mgr;

    /** Records each event; with unregisterOnDetect it leaves inside onCardDetected. */
    private class Recorder implements PosCardManager.EventListener {
        final String name;
        final boolean unregisterOnDetect;

        Recorder(String name, boolean unregisterOnDetect) {
            this.name = name;
            this.unregisterOnDetect = unregisterOnDetect;
        }

        public void onInfo(PosCardManager m, int what, int extra) {
            events.add(name + " info " + what);
        }

        public void onError(PosCardManager m, int what, int extra) {
            events.add(name + " error " + what);
        }

        public void onCardDetected(PosCardManager m, int extra) {
            events.add(name + " detected " + extra);
            if (unregisterOnDetect) {
                m.unregisterListener(this);
            }
        }
    }

    private final Recorder recorder = new Recorder("app", false);

    @Before
    public void setUp() {
        features = ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        service = ServiceRegistry.register(PosConstants.CARD_SERVICE, new CardService());
        mgr = PosCardManager.getDefault();
    }

    @After
    public void tearDown() {
        // The singleton keeps its listeners between tests, so they are cleared here; events needs
        // no clearing.
        mgr.mListeners.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void detect() {
        // Starts detection with no config and a 1000 ms timeout, then drains the looper so the
        // detection event is delivered before the caller checks events.
        mgr.detectCard(null, 1000);
        idle();
    }

    private CardService.Card card() {
        // The second PosCardInfo argument becomes mCardType, 5, as the proxy test checks.
        return new CardService.Card(PICC, new PosCardInfo(0, 5, 1, SERIAL, null));
    }

    /** The README's example. */
    @Test
    public void detectCardAndSendApdu() {
        // SELECT is answered with 6F 00 90 00, which the manager splits into response data and the
        // two trailing status bytes.
        service.insert(card().answer(SELECT, new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}));

        PosCardManager cards = PosCardManager.getDefault();
        cards.open(PosCardManager.POSCARD_READER_CATEGORY_PICC, null);
        cards.registerListener(recorder);
        Bundle cfg = new Bundle();
        cfg.putInt(PosCardManager.PICCCARD_READER_KEY_MODE, PosCardManager.PICCCARD_READER_DETECT_CARD_MODE_EMV);
        cards.detectCard(cfg, 5000);
        idle();
        // The detected value is the reader category; PICC is 2, as the listener tests spell out.
        assertEquals(Arrays.asList("app detected " + PICC), events);

        PosByteArray rapdu = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        // only the first len bytes go to the card
        byte[] padded = Arrays.copyOf(SELECT, 12);
        // With len 7 only SELECT itself is sent, so it matches the staged command despite the 5
        // padding bytes.
        assertEquals(0, cards.transmitApduToCard(padded, SELECT.length, rapdu, sw));
        assertArrayEquals(new byte[] {0x6F, 0x00}, rapdu.buffer);
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, sw.buffer);

        assertEquals(0, cards.removeCard(null));
        // After removeCard the card is gone, so the same APDU gives ERR_NO_CARD.
        assertEquals(CardService.ERR_NO_CARD, cards.transmitApduToCard(SELECT, SELECT.length, rapdu, sw));
        assertEquals(0, cards.close());
    }

    @Test
    public void detectWithoutCardTimesOut() {
        mgr.open(PICC, null);
        mgr.registerListener(recorder);
        // detectCard returns 0 at once; the outcome comes later as an event.
        assertEquals(0, mgr.detectCard(null, 3000));
        idle();
        // Detection is still pending, reported as operation 1, and no event has arrived because no
        // card is present and the timeout has not passed.
        assertEquals(1, mgr.getCurrentOperation());
        assertTrue(events.isEmpty());
        // Advancing the looper clock by the full 3000 ms timeout fires the detect-timeout error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("app error " + PosCardManager.POSCARD_ERROR_DETECT_TIMEOUT), events);
        mgr.close();
    }

    @Test
    public void listenerMayUnregisterItselfInsideItsCallback() {
        // With multiUsersCallback on, every listener hears each event.
        features.multiUsersCallback = true;
        mgr.registerListener(new Recorder("once", true));
        mgr.registerListener(recorder);
        service.insert(card());
        mgr.open(PICC, null);
        detect();
        detect();
        // First detect: "once" hears it and unregisters itself, then "app" hears it; second
        // detect: only "app" is left to hear it.
        assertEquals(Arrays.asList("once detected 2", "app detected 2", "app detected 2"), events);
        mgr.close();
    }

    @Test
    public void withoutMultiUserCallbacksTheNewestListenerAloneHearsEvents() {
        // The flag is off here, since features is created anew, so only the newest registered
        // listener, recorder, is expected to hear the event.
        mgr.registerListener(new Recorder("old", false));
        mgr.registerListener(recorder);
        service.insert(card());
        mgr.open(PICC, null);
        detect();
        assertEquals(Arrays.asList("app detected 2"), events);
        mgr.close();
    }

    @Test
    public void mifareBlockWrittenIsReadBack() {
        service.insert(card());
        // Block 4 is authenticated before it is written and read; the 16-byte block is SERIAL
        // followed by zeros.
        assertEquals(0, mgr.M1CardKeyAuth(0x41, 4, new byte[6], SERIAL));
        byte[] block = Arrays.copyOf(SERIAL, 16);
        assertEquals(0, mgr.M1CardWriteBlock(4, block));
        PosByteArray out = new PosByteArray();
        assertEquals(0, mgr.M1CardReadBlock(4, out));
        assertArrayEquals(block, out.buffer);
    }

    @Test
    public void idCardAnswersInTlv() {
        byte[] cmd = {0x05, 0x00, 0x00};
        byte[] answer = {0x00, 0x00, (byte) 0x9F, 0x01, 0x02};
        service.insert(card().answer(cmd, answer));
        PosByteArray info = new PosByteArray();
        // SidCardTransmitCmd wraps the card's answer in a TLV; parsing info.buffer recovers the
        // answer as the TLV's data.
        assertEquals(0, mgr.SidCardTransmitCmd(cmd, info));
        PosTlv tlv = new PosTlv(info.buffer, 0, info.buffer.length);
        assertArrayEquals(answer, tlv.getData());
        // The same out array is reused; SidCardGetSidInfo fills it with the card's serial.
        assertEquals(0, mgr.SidCardGetSidInfo(info));
        assertArrayEquals(SERIAL, info.buffer);
    }

    @Test
    public void parametersRoundTrip() {
        PosCardManager.Parameters p = mgr.getParameters();
        p.IccCardSetApduTimeout(3000);
        p.IccCardSetGetResponse(1);
        p.PiccCardSetDetectOptimization(true);
        // Changes to the Parameters object take effect through setParameters; a fresh
        // getParameters then reflects them.
        mgr.setParameters(p);
        PosCardManager.Parameters back = mgr.getParameters();
        assertEquals(3000, back.IccCardGetApduTimeout());
        assertEquals(1, back.IccCardGetGetResponse());
        assertTrue(back.PiccCardGetDetectOptimization());
    }

    @Test
    public void deadServiceGivesFailureValues() {
        ServiceRegistry.register(PosConstants.CARD_SERVICE, new DeadService());
        assertEquals(-1, mgr.open(PICC, null));
        assertEquals(-1, mgr.transmitApduToCard(SELECT, SELECT.length, new PosByteArray(), new PosByteArray()));
        // With DeadService registered, int calls return -1 and getParameters returns null.
        assertNull(mgr.getParameters());
    }

    @Test
    public void proxyCarriesArgumentsAndOutValues() throws Exception {
        IPosCardService proxy = new IPosCardService.Stub.Proxy(service);
        service.insert(card().answer(SELECT, new byte[] {0x6F, 0x00, (byte) 0x90, 0x00}));
        // The proxy's open takes a Bundle and a Binder token, where the manager's open was given a
        // null config.
        assertEquals(0, proxy.open(PICC, new Bundle(), new Binder()));

        PosByteArray rapdu = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        // The proxy's transmit has no length argument and sends the whole array.
        assertEquals(0, proxy.transmitApduToCard(SELECT, rapdu, sw));
        assertArrayEquals(new byte[] {0x6F, 0x00}, rapdu.buffer);
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, sw.buffer);
        // A null rapdu is accepted, and sw is still filled with its 2 bytes.
        assertEquals(0, proxy.transmitApduToCard(SELECT, null, sw));
        assertEquals(2, sw.len);

        PosCardInfo info = new PosCardInfo();
        // Fills the PosCardInfo passed in with the card type and serial set up in card().
        assertEquals(0, proxy.getCardInfo(0, info));
        assertEquals(5, info.mCardType);
        assertArrayEquals(SERIAL, info.mSerialNum);
        List<PosCardInfo> list = new ArrayList<PosCardInfo>();
        // Adds the cards' info to the list passed in.
        assertEquals(0, proxy.getCardInfoList(list));
        assertArrayEquals(SERIAL, list.get(0).mSerialNum);

        proxy.setParameters("a=1");
        assertEquals("a=1", proxy.getParameters());
        // The command {1} has no staged answer, so ERR_NO_ANSWER is expected.
        assertEquals(CardService.ERR_NO_ANSWER, proxy.PiccCardTransmitCmd(new byte[] {1}, rapdu));

        final int[] detected = {0};
        // A listener registered on the proxy as IPosCardListener.Stub; after idle(),
        // onCardDetected is expected to have stored PICC as the slot.
        proxy.registerListener(new IPosCardListener.Stub() {
            public void onInfo(int msg, int extra) {
            }

            public void onError(int what, int extra) {
            }

            public void onCardDetected(int slot) {
                detected[0] = slot;
            }
        });
        assertEquals(0, proxy.detectCard(null, 1000));
        idle();
        assertEquals(PICC, detected[0]);
        assertEquals(0, proxy.close(new Binder()));
    }
}
