/*
 * Runs whole PBOC/EMV card transactions through ServiceManager2's PbocService, with the EMV core
 * reached over a real Binder transaction path and the card, accessory and security services
 * registered in ServiceRegistry. start() inserts a card into EmvCoreService and calls startPboc,
 * whose callback queues each (type, data, extra) triple; await(type) advances the main looper
 * until a result of the wanted type shows up. Tests step the flow as a caller would, by confirming
 * the card through PbocTransaction's handler, choosing an application or handing setOnlineResult a
 * host answer, then check the Intents and the tags the kernel ended up holding. tearDown stops the
 * transfer and drops the static listener so one test's flow cannot deliver into the next.
 */
package com.renletro.emv;

import static com.renletro.ba.HexUtil2.hexToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.PosConstants;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.service.AccessoryService;
import com.pos.service.CardService;
import com.pos.service.EmvCoreService;
import com.pos.service.SecurityService;
import com.pos.service.ServiceManagerService;
import com.renletro.config.PbocService;
import com.renletro.config.ServiceManager2;
import com.renletro.verify.VerifyRecords;

import host.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** PBOC/EMV transactions from ServiceManager2.init and getPboc().startPboc against the EMV core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    /**
     * The PAN is shared by the card tags, the track data and the expected extras; its first six
     * and last four digits survive masking.
     */
    private static final String PAN = "6212345678901234";

    /**
     * Filled from whatever thread posts results; a concurrent queue lets those additions
     * interleave with removals in await without extra locking.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
    private EmvCoreService emv;
    private CardService cards;
    private SecurityService security;
    private PbocService pboc;

    @Before
    public void setUp() throws Exception {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        // register returns the service, so tests keep handles to the card and security services.
        cards = ServiceRegistry.register(PosConstants.CARD_SERVICE, new CardService());
        ServiceRegistry.register(PosConstants.ACCESSORY_SERVICE, new AccessoryService());
        security = ServiceRegistry.register(PosConstants.SECURITY_SERVICE, new SecurityService());
        emv = new EmvCoreService();
        // Behind a plain binder, as a service of another process is: every call goes through
        // IPosEmvCoreService$Stub$Proxy and the Stub's onTransact.
        ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return emv.transact(code, data, reply, flags);
            }
        });
        // init looks the services up, so every registration above must come first.
        ServiceManager2.getInstance().init(RuntimeEnvironment.getApplication());
        pboc = ServiceManager2.getInstance().getPboc();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping ends any detect or transaction still running.
        pboc.stopTransfer();
        // EmvCardReader's listener is static; unregistering it stops a finished test's core events
        // from reaching the next test.
        PosEmvCoreManager.getDefault().unregisterListener(EmvCardReader.eventListener);
    }

    private void start(int transType, long amount, EmvCoreService.Card card) throws Exception {
        // timeout is always set, but amount only when positive, so passing 0 leaves it out and
        // lets a test exercise the missing-amount path.
        Intent options = new Intent().putExtra("timeout", 30);
        if (amount > 0) {
            options.putExtra("amount", amount);
        }
        // The card goes in before startPboc so detection finds it at once; null leaves the reader
        // empty.
        emv.insert(card);
        pboc.startPboc(transType, options, (type, data, extra) -> results.add(new Object[] {type, data, extra}));
    }

    /**
     * Runs the main looper until a result of the type arrives; an unexpected error fails. Each
     * result comes on a thread of its own, so results of other types stay for a later await.
     */
    private Object[] await(int type) throws InterruptedException {
        // At most 200 rounds of 20 ms of looper time plus a 5 ms sleep that gives the result
        // threads a chance to run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Object[] r : results) {
                // The queue's iterator tolerates concurrent change, so removing the match mid-loop
                // is allowed; remove returns false if the entry is already gone.
                if ((Integer) r[0] == type && results.remove(r)) {
                    return r;
                }
                // Type 0 is the error result; it fails the test unless it is the awaited type,
                // which the branch above returns first.
                if ((Integer) r[0] == 0) {
                    fail("error " + ((Intent) r[1]).getExtras());
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no result of type " + type);
    }

    private static Intent intent(Object[] result, int index) {
        return (Intent) result[index];
    }

    private static EmvCoreService.Card icCard(int type) {
        // Builds a one-application card: expiry 5F24 is 301231, 57 is the track-2 equivalent with
        // its D separator, then the AIP, ATC, TVR, cryptogram and issuer data, CVM list 1F, an
        // ARQC followed by a TC, and a script result.
        return new EmvCoreService.Card(type).app("A000000333010101", "DEBIT")
                .tag(0x5A, PAN).tag(0x5F24, "301231").tag(0x5F34, "01").tag(0x57, PAN + "D30122010000000000")
                .tag(0x82, "7C00").tag(0x9F36, "0012").tag(0x95, "0000008000")
                .tag(0x9F26, "1122334455667788").tag(0x9F10, "07010103A00000")
                .cvm("1F", 0).ac(EmvCoreService.ARQC, EmvCoreService.TC).scriptResult("2011223344");
    }

    @Test
    public void contactTransactionGoesOnlineAndCompletesWithTheHostAnswer() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC));
        // Result type 1 carries 259 for a contact card; the contactless and stripe tests expect
        // 260 and 258.
        assertEquals(259, await(1)[1]);
        Intent card = intent(await(5), 1);
        assertEquals(PAN, card.getStringExtra("PAN"));
        assertEquals("621234******1234", card.getStringExtra("maskedPAN"));
        // Expiry 301231 (YYMMDD) comes back as 1230, month then year.
        assertEquals("1230", card.getStringExtra("expiredDate"));

        // the caller confirms the card, as selectApplication posts its step
        PbocTransaction.getInstance().getHandler().sendEmptyMessage(5);
        // the card's data and its first cryptogram (ARQC), as the kernel holds them
        Intent online = intent(await(7), 1);
        assertEquals(PAN, online.getStringExtra("PAN"));
        String field55 = online.getStringExtra("icData");
        // Field 55 opens with 9F26 of length 08 holding the cryptogram, 9F10 of length 07 holding
        // the issuer data, then 9F27 with 80, the ARQC.
        assertTrue(field55, field55.startsWith("9F260811223344556677889F100707010103A000009F270180"));
        assertTrue(field55, field55.contains("95050000008000"));
        // The amount 1000 is encoded as 9F02 with six bytes, 000000001000.
        assertTrue(field55, field55.contains("9F0206000000001000"));
        assertTrue(field55, field55.contains("9F3403000000"));
        // 84 with length 08 carries the selected application's identifier.
        assertTrue(field55, field55.contains("8408A000000333010101"));

        pboc.setOnlineResult(new Intent().putExtra("rspCode", "00")
                .putExtra("arpc", "A1B2C3D4E5F607083030").putExtra("script", "72099F180411223344860100"));
        // the card's second cryptogram (TC) approves
        Object[] result = await(8);
        // 513 with result 0 marks approval, and tcData holds the 9F26 value.
        assertEquals(513, result[1]);
        Intent done = intent(result, 2);
        assertEquals(0, done.getIntExtra("result", -1));
        assertEquals("1122334455667788", done.getStringExtra("tcData"));
        // the kernel got the ARPC as the authorisation data; the card's script result comes back
        assertArrayEquals(hexToBytes("A1B2C3D4E5F607083030"), emv.EmvGetTlvData(0x89));
        // The script result 2011223344 comes back wrapped as tag DF31 with length 05.
        assertTrue(done.getStringExtra("scriptData").startsWith("DF31052011223344"));
        // Reversal data is the TVR (95) followed by the issuer application data (9F10), each as
        // TLV.
        assertEquals("950500000080009F100707010103A00000", done.getStringExtra("reversalData"));
    }

    /** The host's decline counts though the card would give a TC, contact and contactless. */
    @Test
    public void declinedHostAnswerEndsWithAFailureResult() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC));
        await(5);
        PbocTransaction.getInstance().getHandler().sendEmptyMessage(5);
        await(7);
        // Response code 51 declines, so the second cryptogram the kernel asked for is an AAC, as
        // 9F27 shows.
        pboc.setOnlineResult(new Intent().putExtra("rspCode", "51"));
        assertEquals(516, await(8)[1]);
        assertArrayEquals(new byte[] {EmvCoreService.AAC}, emv.EmvGetTlvData(0x9F27));

        // The contactless run goes online straight away with 64257 and is declined the same way.
        start(258, 1000, icCard(EmvCoreService.TYPE_PICC));
        assertEquals(64257, await(8)[1]);
        pboc.setOnlineResult(new Intent().putExtra("rspCode", "51"));
        assertEquals(516, await(8)[1]);
    }

    /** setEmvCore(null) puts the default core back into the shared field. */
    @Test
    public void settingNoCoreRestoresTheDefault() {
        PbocTransaction transaction = PbocTransaction.getInstance();
        // Clearing the field first means assertSame can only pass if setEmvCore(null) wrote the
        // default back.
        PbocTransaction.emvCore = null;
        transaction.setEmvCore(null);
        assertSame(PosEmvCoreManager.getDefault(), PbocTransaction.emvCore);
    }

    @Test
    public void cardWithTwoApplicationsWaitsForTheChoice() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC).app("A000000333010102", "CREDIT"));
        // Type 3 lists the application labels in card order, and the flow waits for
        // selectApplication.
        assertEquals(Arrays.asList("DEBIT", "CREDIT"), await(3)[1]);
        // Index 2 picks the second label, CREDIT, whose identifier tag 4F then holds.
        pboc.selectApplication(2);
        await(5);
        assertArrayEquals(hexToBytes("A000000333010102"), emv.EmvGetTlvData(0x4F));
    }

    @Test
    public void missingAmountIsReportedAfterTheApplicationIsChosen() throws Exception {
        start(258, 0, icCard(EmvCoreService.TYPE_ICC));
        // With no amount extra the flow still selects the application, then reports type 9.
        await(9);
    }

    @Test
    public void cardRemovedMidFlowEndsInAnError() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC).app("A000000333010102", "CREDIT"));
        await(3);
        // Removing the card before the choice makes the next kernel step fail.
        emv.insert(null);
        pboc.selectApplication(1);
        Intent error = intent(await(0), 1);
        assertEquals("PBOC", error.getStringExtra("state"));
        // The error Intent names the PBOC stage and carries code 0xFF11.
        assertEquals(0xFF11, error.getIntExtra("code", 0));
    }

    @Test
    public void contactlessQpbocGoesOnlineWithTheCardData() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_PICC));
        // 260 is the contactless counterpart of the contact case's 259.
        assertEquals(260, await(1)[1]);
        // the card's ARQC takes it online
        Object[] result = await(8);
        // Here type 8 with 64257 carries the online data; the same type later carries the final
        // 513.
        assertEquals(64257, result[1]);
        Intent online = intent(result, 2);
        assertEquals(PAN, online.getStringExtra("PAN"));
        assertEquals("1230", online.getStringExtra("expiredDate"));
        assertEquals(PAN + "D30122010000000000", online.getStringExtra("track2"));
        assertTrue(online.getStringExtra("icData").contains("9F0206000000001000"));
        // cardSeqNum is the value of tag 5F34.
        assertEquals("01", online.getStringExtra("cardSeqNum"));

        pboc.setOnlineResult(new Intent().putExtra("rspCode", "00").putExtra("arpc", "A1B2C3D4E5F607083030"));
        result = await(8);
        assertEquals(513, result[1]);
        assertEquals("1122334455667788", intent(result, 2).getStringExtra("tcData"));
        // one tap: the card gave its ARQC only, no second GENERATE AC
        assertArrayEquals(new byte[] {(byte) EmvCoreService.ARQC}, emv.EmvGetTlvData(0x9F27));
    }

    @Test
    public void magneticStripeCardGivesItsTracksAndAVerifyRecord() throws Exception {
        String track2 = PAN + "=30122010000000000";
        // Track 1 starts with B, then the PAN, the name and 3012201, which is expiry 3012 followed
        // by service code 201.
        start(258, 1000, new EmvCoreService.Card(EmvCoreService.TYPE_MAG).track(1, "B" + PAN + "^CARD/TEST^3012201").track(2, track2));
        Object[] result = await(1);
        assertEquals(258, result[1]);
        Intent card = intent(result, 2);
        assertEquals(PAN, card.getStringExtra("pan"));
        assertEquals("1230", card.getStringExtra("expiredDate"));
        assertEquals("201", card.getStringExtra("serviceCode"));
        // Tracks 1 and 2 are present and track 3 is absent.
        assertArrayEquals(new boolean[] {true, true, false}, card.getBooleanArrayExtra("trackFlags"));
        assertEquals(track2, card.getStringArrayExtra("trackValues")[1]);
        List<String> records = Arrays.asList(VerifyRecords.records());
        // A stripe read appends a verify record whose ##-separated fields include the amount 1000,
        // the kind mag and the PAN.
        assertTrue(records.get(records.size() - 1), records.get(records.size() - 1).matches("0##.*##1000##.*##mag##" + PAN));
    }

    @Test
    public void stoppingEndsTheDetectAndTheTransaction() throws Exception {
        start(258, 1000, null);
        // The security service is in app-service state while detection runs, and stopTransfer
        // turns it off.
        assertTrue(security.appServiceState);
        pboc.stopTransfer();
        assertFalse(security.appServiceState);
        emv.insert(icCard(EmvCoreService.TYPE_ICC));
        // A card inserted after stopping must give no result within 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(results.isEmpty());
    }

    @Test
    public void balanceQueryGivesTheElectronicCashBalance() throws Exception {
        // The contactless card answers GET DATA 80CA9F51 with 9F51, length 02, value 0978 and
        // status 9000; 0978 becomes the currency code.
        cards.insert(new CardService.Card(PosCardManager.POSCARD_READER_CATEGORY_PICC, new PosCardInfo())
                .answer(hexToBytes("80CA9F51"), hexToBytes("9F510209789000")));
        // 9F79 holds 000000012345, read as the balance 12345.
        start(280, 0, icCard(EmvCoreService.TYPE_ICC).tag(0x9F79, "000000012345"));
        Intent balance = intent(await(10), 1);
        assertEquals(12345, balance.getIntExtra("balance", 0));
        assertEquals("0978", balance.getStringExtra("currencyCode"));
    }

    @Test
    public void cardLogQueryGivesTheCardsRecords() throws Exception {
        // Contact and contactless cards run the log query the same way.
        for (int type : new int[] {EmvCoreService.TYPE_ICC, EmvCoreService.TYPE_PICC}) {
            start(281, 0, icCard(type).log("2401011200000000010000").log("2401021300000000020000"));
            Intent log = intent(await(11), 1);
            assertEquals(2, log.getIntExtra("record_num", 0));
            // Records are numbered from 0, so record1 is the second log entry.
            assertEquals("2401021300000000020000", log.getStringExtra("record1"));
        }
    }

    @Test
    public void cardLogQueryStopsAtARecordThatCannotBeRead() throws Exception {
        int[] reads = {0};
        ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // transaction FIRST_CALL_TRANSACTION + 66 is EmvReadCardLog; the second read fails
                if (code == IBinder.FIRST_CALL_TRANSACTION + 66 && ++reads[0] == 2) {
                    throw new IllegalStateException("card log unreadable");
                }
                return emv.transact(code, data, reply, flags);
            }
        });
        // The counter is reset for each card type so that the failing read is the second one of
        // each run.
        for (int type : new int[] {EmvCoreService.TYPE_ICC, EmvCoreService.TYPE_PICC}) {
            reads[0] = 0;
            start(281, 0, icCard(type).log("2401011200000000010000").log("2401021300000000020000"));
            Intent log = intent(await(11), 1);
            // The failed read ends the query with only the first record.
            assertEquals(1, log.getIntExtra("record_num", 0));
            assertEquals("2401011200000000010000", log.getStringExtra("record0"));
        }
    }

    @Test
    public void contactCardWithoutExpiryDateOrTrack2StillGivesItsCard() throws Exception {
        start(258, 1000, new EmvCoreService.Card(EmvCoreService.TYPE_ICC).app("A000000333010101", "DEBIT")
                .tag(0x5A, PAN).tag(0x5F34, "01").tag(0x82, "7C00").tag(0x9F36, "0012").tag(0x95, "0000008000")
                .tag(0x9F26, "1122334455667788").tag(0x9F10, "07010103A00000")
                .cvm("1F", 0).ac(EmvCoreService.ARQC, EmvCoreService.TC));
        Intent card = intent(await(5), 1);
        assertEquals(PAN, card.getStringExtra("PAN"));
        // Without 5F24 and 57 the card still reaches type 5, with no expiredDate extra.
        assertEquals(null, card.getStringExtra("expiredDate"));
    }

    @Test
    public void contactCardAskingForAnOfflineEncipheredPinGoesOnToItsNextMethod() throws Exception {
        // CVM list 041F asks first for offline enciphered PIN, then for 1F, and the flow still
        // goes on to the online request.
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC).cvm("041F", 0));
        await(5);
        PbocTransaction.getInstance().getHandler().sendEmptyMessage(5);
        assertEquals(PAN, intent(await(7), 1).getStringExtra("PAN"));
    }

    @Test
    public void contactIssuerScriptDataIsOnlyTheEncodedScriptResult() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC));
        await(5);
        PbocTransaction.getInstance().getHandler().sendEmptyMessage(5);
        await(7);
        // The host answer has no script extra, yet scriptData is still just the card's script
        // result as a DF31 TLV.
        pboc.setOnlineResult(new Intent().putExtra("rspCode", "00").putExtra("arpc", "A1B2C3D4E5F607083030"));
        assertEquals("DF31052011223344", intent(await(8), 2).getStringExtra("scriptData"));
    }

    @Test
    public void contactHostAnswerWithoutAResponseCodeIsDeclined() throws Exception {
        start(258, 1000, icCard(EmvCoreService.TYPE_ICC));
        await(5);
        PbocTransaction.getInstance().getHandler().sendEmptyMessage(5);
        await(7);
        // An answer with no rspCode is treated as a decline and ends with 516.
        pboc.setOnlineResult(new Intent());
        assertEquals(516, await(8)[1]);
    }
}
