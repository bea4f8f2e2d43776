/*
 * Exercises the EMV module over the K21 connection: CA key and AID storage, terminal parameters,
 * contact transactions run through a controller listener, account info and PBOC log reads, and
 * encrypted swipe reads. setUp gives k21.emv the card's TLV data, registers one AID with floor
 * limit 50000 and CA key index 3 under RID, then presents an IC card and opens the reader
 * blocking. Every test therefore starts with the card open. Transaction tests start the flow and
 * read the listener's recorded callbacks in order. The listener answers the confirmation and
 * online requests itself, so the flow does not need the test thread.
 */
package com.newland.me.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.newland.me.K21TestBase;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.PbocTransLog;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.TlvEmvPackager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import k21.K21Reader;
import k21.K21Security;

@RunWith(RobolectricTestRunner.class)
public class ContactEmvModuleTest extends K21TestBase {
    /**
     * The AID begins with the five RID bytes.
     */
    private static final byte[] RID = ISOUtils.str2bcd("A000000333", false);
    private static final byte[] AID = ISOUtils.str2bcd("A000000333010101", false);
    private EmvModule emv;
    /**
     * Tag-to-value map that k21.emv serves as the card's data; a test may add tags and hand it
     * over again.
     */
    private final Map<Integer, byte[]> card = new HashMap<>();

    @Before
    public void setUp() {
        emv = module(ModuleType.COMMON_EMV);
        card.put(0x4F, AID);
        card.put(0x5A, ISOUtils.str2bcd("6222020200112345", false));
        card.put(0x5F24, ISOUtils.str2bcd("251231", false));
        card.put(0x5F34, new byte[]{0x01});
        // Holds 3, the index of the CA key registered below.
        card.put(0x8F, new byte[]{0x03});
        // The account-info test reads this value back as the card funds.
        card.put(0x9F79, ISOUtils.str2bcd("000000010000", false));
        k21.emv.card(card);
        // With this floor limit, 600.00 leads to an online request and 1.00 finishes without one.
        assertTrue(emv.addAID(aid(AID, 50000)));
        assertTrue(emv.addCAPublicKey(RID, caKey(3)));
        k21.reader.presentCard(K21Reader.ICCARD);
        CardReader reader = module(ModuleType.COMMON_CARDREADER);
        // The card is already present, so this blocking open returns at once and leaves the IC
        // card open for EMV.
        reader.openCardReader(null, new ModuleType[]{ModuleType.COMMON_ICCARDREADER}, null, true, false, 30,
                TimeUnit.SECONDS);
    }

    @Test
    public void caKeysAreAddedFetchedDeletedAndCleared() {
        // Adds a second key under RID A000000004 with index 4, given as TLV, so the count below is
        // two.
        assertTrue(emv.addCAPublicKeyWithDataSource(ISOUtils.str2bcd("9F0605A0000000049F220104DF0203C0FFEE", false)));

        assertArrayEquals(caKey(3).getModulus(), emv.fetchSpecifiedCAPublicKey(RID, 3).getModulus());
        assertEquals(2, emv.fetchAllCAPublicKey().size());
        assertTrue(emv.deleteCAPublicKey(RID, 3));
        // A deleted key is fetched as null, not as an empty key.
        assertNull(emv.fetchSpecifiedCAPublicKey(RID, 3));
        // Clearing the other RID leaves none; adding index 4 and clearing all must then leave the
        // store empty.
        assertTrue(emv.clearCAPublicKeyByRid(ISOUtils.str2bcd("A000000004", false)));
        assertTrue(emv.addCAPublicKey(RID, caKey(4)));
        assertTrue(emv.clearAllCAPublicKey());
        assertTrue(emv.fetchAllCAPublicKey().isEmpty());
    }

    @Test
    public void aidsAreAddedFetchedDeletedAndCleared() {
        byte[] other = ISOUtils.str2bcd("A0000000031010", false);
        // Adds a second AID, A0000000031010, as TLV, so the count below is two.
        assertTrue(emv.addAIDWithDataSource(ISOUtils.str2bcd("9F0607A0000000031010", false)));

        // The floor limit survives the round trip through the device.
        assertEquals(Integer.valueOf(50000), emv.fetchSpecifiedAID(AID).getTerminalFloorLimit());
        assertEquals(2, emv.fetchAllAID().size());
        assertTrue(emv.deleteAID(other));
        assertEquals(1, emv.fetchAllAID().size());
        assertTrue(emv.clearAllAID());
        assertTrue(emv.fetchAllAID().isEmpty());
        k21.setOnline(false);
        // With the device offline, addAID returns false instead of throwing.
        assertFalse(emv.addAID(aid(AID, 0)));
    }

    @Test
    public void terminalParametersReachTheDevice() {
        TerminalConfig config = new TerminalConfig();
        config.setTerminalCountryCode("156");
        config.setTerminalType(0x22);

        assertTrue(emv.setTrmnlParams(config));
        // terminalConfig holds the bytes the device received, so this checks the encoding: "156"
        // arrives as BCD 01 56 in tag 9F1A and 0x22 arrives in tag 9F35.
        Map<Integer, byte[]> tlv = TlvEmvPackager.parseTlv(k21.emv.terminalConfig);
        assertArrayEquals(new byte[]{0x01, 0x56}, tlv.get(0x9F1A));
        assertArrayEquals(new byte[]{0x22}, tlv.get(0x9F35));
    }

    @Test
    public void onlineTransactionIsApprovedAfterSecondIssuance() throws Exception {
        Listener listener = new Listener(false);
        emv.getEmvTransController(listener).startEmv(new BigDecimal("600.00"), null, false);

        assertEquals("confirm", listener.take());
        assertEquals("online", listener.take());
        // The device-side flag confirms the device also ended the transaction as approved.
        assertEquals("finished true", listener.take());
        assertEquals("6222020200112345", listener.info.getCardNo());
        assertEquals(ModuleType.COMMON_ICCARDREADER, listener.info.getOpenCardType());
        assertTrue(k21.emv.lastSuccess);
    }

    @Test
    public void smallAmountIsApprovedOffline() throws Exception {
        Listener listener = new Listener(false);
        emv.getEmvTransController(listener).startEmv(new BigDecimal("1.00"), null, false);

        assertEquals("confirm", listener.take());
        assertEquals("finished true", listener.take());
    }

    @Test
    public void cardOfAnAidNotHeldFallsBack() throws Exception {
        // The card's AID is no longer held, so the flow reports fallback instead of calling
        // onEmvFinished.
        emv.clearAllAID();
        Listener listener = new Listener(false);
        emv.getEmvTransController(listener).startEmv(new BigDecimal("1.00"), null, false);

        assertEquals("fallback", listener.take());
        assertFalse(k21.emv.lastSuccess);
    }

    @Test
    public void cancelledTransactionFinishesUnsuccessfully() throws Exception {
        Listener listener = new Listener(true);
        emv.getEmvTransController(listener).startEmv(new BigDecimal("600.00"), null, false);

        // Cancelling at confirmation skips the online step and finishes unsuccessfully.
        assertEquals("confirm", listener.take());
        assertEquals("finished false", listener.take());
        assertFalse(k21.emv.lastSuccess);
    }

    @Test
    public void accountInfoIsReadFromTheCardAndKeptAsLastTrade() {
        EmvCardInfo info = emv.getAccountInfo(null);

        assertEquals("6222020200112345", info.getCardNo());
        assertEquals("251231", info.getCardExpirationDate());
        assertEquals("000000010000", info.getPbocCardFunds());
        // The last trade is kept as TLV and holds the card number read above.
        Map<Integer, byte[]> last = TlvEmvPackager.parseTlv(emv.fetchLastTradeInfo(EmvDataType.CONTACT));
        assertArrayEquals(card.get(0x5A), last.get(0x5A));
    }

    @Test
    public void pbocLogIsSplitIntoRecords() {
        // 88 bytes make two 44-byte slots. The second record starts at offset 44, so its first
        // byte is the 0x25 placed there, and each record holds 43 bytes.
        byte[] logs = new byte[88];
        logs[44] = 0x25;
        card.put(0xDF77, logs);
        k21.emv.card(card);

        List<PbocTransLog> read = emv.fetchPbocLog(null);

        assertEquals(2, read.size());
        assertEquals(43, read.get(1).getLog().length);
        assertEquals(0x25, read.get(1).getLog()[0]);
    }

    @Test
    public void pbocLogOfACardWithoutLogsIsEmpty() throws Exception {
        BlockingQueue<List<PbocTransLog>> read = new LinkedBlockingQueue<>();
        // The card has no log tag here; the read runs on a daemon thread so a call that never
        // returns fails the poll after ten seconds instead of hanging the run.
        Thread t = new Thread(() -> read.add(emv.fetchPbocLog(null)));
        t.setDaemon(true);
        t.start();

        List<PbocTransLog> logs = read.poll(10, TimeUnit.SECONDS);

        assertTrue(logs != null && logs.isEmpty());
    }

    @Test
    public void swipeReadGivesTheAskedTracksEncryptedWithTheWorkingKey() {
        byte[] key = ISOUtils.str2bcd("0123456789ABCDEFFEDCBA9876543210", false);
        String track2 = "6222020200112345=25121010000000";
        // Loads the working key at index 3, which the read below names.
        k21.security.loadKey(3, key);
        // Swipes with no first track and with second and third tracks.
        k21.reader.swipe(null, track2, "996222020200112345");

        SwipResult r = emv.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK},
                new WorkingKey(3), MSDAlgorithm.ECB);

        assertEquals(SwipResultType.SUCCESS, r.getRsltType());
        // The second track comes back as the hex of the raw track bytes encrypted with the loaded
        // key, and the third stays null because only the second was asked for.
        assertEquals(ISOUtils.hexString(K21Security.tdes(key, false, true, track2.getBytes())), r.getSecondTrackData());
        assertNull(r.getThirdTrackData());
        // The KSN is the one the device reports.
        assertArrayEquals(k21.security.ksn, r.getKsn());
    }

    private static AIDConfig aid(byte[] aid, int floorLimit) {
        AIDConfig config = new AIDConfig();
        config.setAid(aid);
        config.setTerminalFloorLimit(floorLimit);
        return config;
    }

    private static CAPublicKey caKey(int index) {
        CAPublicKey key = new CAPublicKey();
        key.setIndex(index);
        // The last modulus byte is the index, so keys of different indexes differ.
        key.setModulus(new byte[]{(byte) 0xB0, 0x01, 0x02, (byte) index});
        key.setExponent(new byte[]{0x03});
        return key;
    }

    /** Confirms the card (or cancels there), answers online with "00", and records the calls. */
    private static class Listener implements EmvControllerListener {
        /**
         * Callbacks come on another thread; the queue gives them to the test thread in order.
         */
        private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        private final boolean cancel;
        EmvTransInfo info;

        Listener(boolean cancel) {
            this.cancel = cancel;
        }

        String take() throws InterruptedException {
            String call = calls.poll(5, TimeUnit.SECONDS);
            // A missing callback yields "nothing" rather than null, so the failed assertion shows
            // it.
            return call == null ? "nothing" : call;
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) {
            calls.add("confirm");
            if (cancel) {
                controller.cancelEmv();
            } else {
                controller.transferConfirm(true);
            }
        }

        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo) {
            calls.add("online");
            SecondIssuanceRequest answer = new SecondIssuanceRequest();
            answer.setAuthorisationResponseCode("00");
            // Sending the answer lets the flow continue to onEmvFinished.
            controller.secondIssuance(answer);
        }

        @Override
        public void onEmvFinished(boolean success, EmvTransInfo transInfo) {
            info = transInfo;
            calls.add("finished " + success);
        }

        @Override
        public void onFallback(EmvTransInfo transInfo) {
            calls.add("fallback");
        }

        @Override
        public void onError(EmvTransController controller, Exception e) {
            // Records the exception text, so an unexpected error appears in the assertion message.
            calls.add("error " + e);
        }

        @Override
        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo) {
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) {
        }

        @Override
        public void onRequestAmountEntry(EmvTransController controller, EmvTransInfo transInfo) {
        }
    }
}
