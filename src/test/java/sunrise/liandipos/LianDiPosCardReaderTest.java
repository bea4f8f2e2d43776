/*
 * Tests LianDiPosCardReader against a LandiReader terminal that is installed before each test. The
 * search helper puts a card in the slot, starts searchCard and waits on a latch. The reader's
 * registered listener counts the latch down when it finds the card, and the later calls in each
 * test use that card. Beyond power and APDU exchange, the tests cover ICCID reads, IMSI and centre
 * writes with read-back, scripted writes and their error codes, and cards whose answers are cut
 * short or carry an error status.
 */
package sunrise.liandipos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landicorp.android.eptapi.DeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import landi.LandiReader;
import renletro.reader.SimCard;
import sunrise.WhiteCards;

@RunWith(RobolectricTestRunner.class)
public class LianDiPosCardReaderTest {
    /**
     * These are instance fields, so JUnit builds a fresh terminal and reader for each test method.
     */
    private final LandiReader terminal = new LandiReader();
    private final LianDiPosCardReader reader = new LianDiPosCardReader();

    @Before
    public void setUp() {
        terminal.install();
    }

    /**
     * Returns whether the reader reported a card in time; a null sim leaves the slot untouched, so
     * the wait is expected to time out.
     */
    private boolean search(SimCard sim) throws InterruptedException {
        if (sim != null)
            terminal.insertCard(sim.atr, sim);
        CountDownLatch ready = new CountDownLatch(1);
        reader.setRegisterICCardLister(ready::countDown);
        reader.searchCard(RuntimeEnvironment.getApplication());
        // Waits 3000 ms when a card was inserted and 300 ms when none was, so the tests that
        // expect no card finish quickly.
        return ready.await(sim != null ? 3000 : 300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchPowerApduPowerOff() throws Exception {
        assertTrue(search(WhiteCards.card()));
        assertTrue(reader.cardPowerOn());
        assertArrayEquals(new byte[] {(byte) 0x9F, 0x16}, reader.transmitCard(new byte[] {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0}));
        reader.cardPowerOff();
        assertNull(reader.transmitCard(new byte[] {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0}));
    }

    @Test
    public void searchWaitsForACardAndNeedsTheDeviceService() throws Exception {
        assertFalse(search(null));
        reader.stopSearch();
        // With the DeviceService reader removed, the search still reports nothing.
        DeviceService.setReader(null);
        assertFalse(search(null));
    }

    @Test
    public void readIccidOfBlankCard() throws Exception {
        assertTrue(search(WhiteCards.card()));
        byte[] iccid = new byte[20];
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals(WhiteCards.ICCID, new String(iccid));
    }

    @Test
    public void writeImsiAndCentreThenReadBack() throws Exception {
        assertTrue(search(WhiteCards.card()));
        assertTrue(reader.writeSimCard(WhiteCards.IMSI, WhiteCards.CENTRE));
        assertEquals(WhiteCards.IMSI, reader.readCardIMSI());
        assertEquals(WhiteCards.CENTRE, reader.readCardMSGNumber());
        // The read now returns 1, where the blank card gave 0.
        assertEquals(1, reader.readSimICCID(new byte[20]));
    }

    @Test
    public void writeBlankCardWithScriptThenReadBack() throws Exception {
        assertTrue(search(WhiteCards.card()));
        assertEquals("0", reader.writeScaleCard(WhiteCards.script(WhiteCards.CENTRE), WhiteCards.ICCID, WhiteCards.IMSI, WhiteCards.PHONE));
        assertEquals(WhiteCards.IMSI, reader.readCardIMSI());
        assertEquals(WhiteCards.CENTRE, reader.readCardMSGNumber());
    }

    @Test
    public void writeStopsAtWrongIccidOrFailedScriptStep() throws Exception {
        assertTrue(search(WhiteCards.card()));
        // An ICCID that differs from the card's own stops the write with "-2".
        assertEquals("-2", reader.writeScaleCard(WhiteCards.script(WhiteCards.CENTRE), "89860000000000000000", WhiteCards.IMSI, WhiteCards.PHONE));
        // Swaps one byte string in the script so that a step gets a failing answer; the write then
        // stops with "-7".
        String wrongPin = WhiteCards.script(WhiteCards.CENTRE).replace("31323334FF", "39393939FF");
        assertEquals("-7", reader.writeScaleCard(wrongPin, WhiteCards.ICCID, WhiteCards.IMSI, WhiteCards.PHONE));
        // Still 0 afterwards, so neither failed write left the card reading as written.
        assertEquals(0, reader.readSimICCID(new byte[20]));
    }

    @Test
    public void cardSnFallsBackToUsimRead() throws Exception {
        // The card is given a 3F00/2F02 file, and the 16-character SN it holds is what the read
        // must return.
        assertTrue(search(WhiteCards.card().file("3F00/2F02", "0123456789ABCDEF")));
        assertEquals("0123456789ABCDEF", reader.readMobileICCardSN());
    }

    @Test
    public void allInfoAndBankCard() throws Exception {
        assertTrue(search(WhiteCards.card()));
        assertEquals(WhiteCards.INFO, reader.readMobileCardAllInfo());
        assertEquals(WhiteCards.PAN + "=251231", reader.readBankCardNum());
    }

    @Test
    public void cardAnsweringErrorStatus() throws Exception {
        // The card holds only 3F00/7F20/6F07, filled with FF bytes; each read here returns -1 or
        // "-1".
        assertTrue(search(new SimCard().file("3F00/7F20/6F07", "FFFFFFFFFFFFFFFFFF")));
        assertEquals(-1, reader.readSimICCID(new byte[20]));
        assertEquals("-1", reader.readCardInfo().retCode);
        assertEquals("-1", reader.readMobileICCardSN());
    }

    @Test
    public void writeReportsPhoneCheckFailureWhenTheRecordReadAnswersOnlyAStatus() throws Exception {
        SimCard sim = WhiteCards.card();
        // Wraps the card so that a READ RECORD (instruction B2) asking for 0x1C bytes gets only
        // the status 6F00 and no data, while every other APDU reaches the card. The search steps
        // are written out here because search() would insert the unwrapped card.
        terminal.insertCard(sim.atr, apdu -> apdu[1] == (byte) 0xB2 && apdu[4] == 0x1C ? new byte[] {0x6F, 0x00} : sim.apply(apdu));
        CountDownLatch ready = new CountDownLatch(1);
        reader.setRegisterICCardLister(ready::countDown);
        reader.searchCard(RuntimeEnvironment.getApplication());
        assertTrue(ready.await(3000, TimeUnit.MILLISECONDS));
        assertEquals("-12", reader.writeScaleCard(WhiteCards.script(WhiteCards.CENTRE), WhiteCards.ICCID, WhiteCards.IMSI, WhiteCards.PHONE));
    }

    @Test
    public void writeMobileCardReportsMinus4WhenTheFetchAfterTheEnvelopeGetsNoAnswer() throws Exception {
        SimCard sim = WhiteCards.card();
        AtomicBoolean envelopeSent = new AtomicBoolean();
        terminal.insertCard(sim.atr, apdu -> {
            if (apdu[1] == (byte) 0xC2)
                envelopeSent.set(true);
            // Once an ENVELOPE (C2) has been seen, every later FETCH (12) gets no answer at all,
            // which writeMobileCard reports as "-4".
            return apdu[1] == 0x12 && envelopeSent.get() ? null : sim.apply(apdu);
        });
        CountDownLatch ready = new CountDownLatch(1);
        reader.setRegisterICCardLister(ready::countDown);
        reader.searchCard(RuntimeEnvironment.getApplication());
        assertTrue(ready.await(3000, TimeUnit.MILLISECONDS));
        assertEquals("-4", reader.writeMobileCard("00"));
    }
}
