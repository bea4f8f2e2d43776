/*
 * Tests PosEmvCoreManager against an EmvCoreService that sits behind a plain Binder, so each
 * manager call is marshalled into a transaction before it reaches the service. setUp registers a
 * ServiceManagerService, which holds the feature flags, and the EMV service, and then takes the
 * default manager. tearDown empties the manager's listener list after each test. Detection results
 * are posted to the main looper, so each test calls a detect method, runs idle() and then checks
 * the strings that Recorder listeners appended to events. The helpers build an AID, a CAPK and a
 * card whose apps, tags and log records the read-back assertions compare against.
 */
package com.pos.sdk.emvcore;

import static com.renletro.ba.HexUtil2.hexToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.PosConstants;
import com.pos.service.DeadService;
import com.pos.service.EmvCoreService;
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
public class PosEmvCoreManagerTest {
    /**
     * The first app put on the card by card(); after app index 0 is selected, tag 0x4F must read
     * back these bytes.
     */
    private static final String DEBIT = "A000000333010101";

    /**
     * Callbacks append here in the order they are delivered, and assertions compare the whole
     * list, so both order and count matter.
     */
    private final List<String> events = new ArrayList<String>();
    private ServiceManagerService features;
    private EmvCoreService service;
    private PosEmvCoreManager mgr;

    /** Records each event; with leaveOnDetect it unregisters inside onCardDetected, as EmvCardReader does. */
    private class Recorder implements PosEmvCoreManager.EventListener {
        final String name;
        final boolean leaveOnDetect;

        Recorder(String name, boolean leaveOnDetect) {
            this.name = name;
            this.leaveOnDetect = leaveOnDetect;
        }

        public void onInfo(PosEmvCoreManager m, int what, int extra) {
            events.add(name + " info " + what);
        }

        /**
         * Every error makes the listener unregister itself, whatever leaveOnDetect is; after a
         * timeout it hears nothing more.
         */
        public void onError(PosEmvCoreManager m, int what, int extra) {
            events.add(name + " error " + what);
            m.unregisterListener(this);
        }

        public void onCardDetected(PosEmvCoreManager m, int type) {
            events.add(name + " detected " + type);
            if (leaveOnDetect) {
                m.unregisterListener(this);
            }
        }
    }

    @Before
    public void setUp() {
        features = ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        service = new EmvCoreService();
        // Registered behind a plain binder, as a service of another process is: every call goes
        // through IPosEmvCoreService$Stub$Proxy and the Stub's onTransact.
        ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes the raw transaction to the service's own transact, which runs the
                // generated Stub's onTransact to unparcel the call.
                return service.transact(code, data, reply, flags);
            }
        });
        mgr = PosEmvCoreManager.getDefault();
    }

    @After
    public void tearDown() {
        // Without this, listeners from one test would still be registered on the manager that the
        // next test gets from getDefault.
        mgr.mListeners.clear();
    }

    private static void idle() {
        // Runs only the messages that are already due on the paused main looper and does not move
        // the clock, so delayed timeout messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A terminal AID as com.renletro.emv2.EmvParamLoader.addAid builds it. */
    private static PosEmvAppList aid(String aidHex, int floorLimit) {
        PosEmvAppList app = new PosEmvAppList();
        byte[] aid = hexToBytes(aidHex);
        // AID is a fixed-size array and only its first AidLen bytes hold the identifier, which is
        // why the read-back trims it with Arrays.copyOf(app.AID, app.AidLen).
        System.arraycopy(aid, 0, app.AID, 0, aid.length);
        app.AidLen = (byte) aid.length;
        app.FloorLimit = floorLimit;
        return app;
    }

    /** A CAPK as EmvParamLoader.addCapk builds it. */
    private static PosEmvCapk capk() {
        PosEmvCapk k = new PosEmvCapk();
        // A 5-byte RID, key index 0x80, a 4-byte modulus with ModulLen 4, and a 1-byte exponent of
        // 3; the read-back test checks KeyID, Modul and ExponentLen.
        System.arraycopy(hexToBytes("A000000333"), 0, k.RID, 0, 5);
        k.KeyID = (byte) 0x80;
        k.ModulLen = 4;
        System.arraycopy(hexToBytes("C1D2E3F4"), 0, k.Modul, 0, 4);
        k.ExponentLen = 1;
        k.Exponent[0] = 3;
        return k;
    }

    private void loadAidAndCapk() {
        // Both add calls return 0 on success; a failure stops the test here instead of at a later
        // read.
        assertEquals(0, mgr.EmvAddTermSptApp(aid("A000000333", 10000)));
        assertEquals(0, mgr.EmvAddCapk(capk()));
    }

    private static EmvCoreService.Card card(int type) {
        // Two apps, with DEBIT at index 0, three tags, and two log records that EmvReadCardLog
        // returns in order for record numbers 1 and 2.
        return new EmvCoreService.Card(type)
                .app(DEBIT, "PBOC DEBIT").app("A000000333010102", "PBOC CREDIT")
                .tag(0x5A, "6228480123456789").tag(0x9F79, "000000012345").tag(0x9F74, "454343303031")
                .log("9A03250101 9F0206000000001000").log("9A03250102 9F0206000000002000");
    }

    @Test
    public void loadParametersAidsAndCapksAndReadThemBack() {
        mgr.EmvEnvInit();
        // EmvEnvInit must open a session in the service before parameters are set.
        assertNotNull(service.session);
        PosEmvParam para = new PosEmvParam();
        para.Capability = hexToBytes("E0E9C8");
        para.CountryCode = hexToBytes("0156");
        para.TerminalType = 0x22;
        assertEquals(0, mgr.EmvSetTermPara(para));
        PosTermInfo info = new PosTermInfo();
        info.bForcedOnline = 1;
        info.AmtTrans = hexToBytes("000000000100");
        mgr.EmvSetTermInfo(info);
        loadAidAndCapk();

        // These getters return values parcelled back from the service, so matching fields show
        // that the set and get directions both survive the binder.
        PosEmvParam paraBack = mgr.EmvGetTermPara();
        assertArrayEquals(para.Capability, paraBack.Capability);
        assertArrayEquals(para.CountryCode, paraBack.CountryCode);
        assertEquals(0x22, paraBack.TerminalType);
        PosTermInfo infoBack = mgr.EmvGetTermInfo();
        assertEquals(1, infoBack.bForcedOnline);
        assertArrayEquals(info.AmtTrans, infoBack.AmtTrans);
        // The CAPK and the AID are checked on the service's stored lists directly, because the
        // manager is not used to read them back.
        PosEmvCapk held = service.capks.get(0);
        assertEquals((byte) 0x80, held.KeyID);
        assertArrayEquals(capk().Modul, held.Modul);
        assertEquals(1, held.ExponentLen);
        PosEmvAppList app = service.apps.get(0);
        assertArrayEquals(hexToBytes("A000000333"), Arrays.copyOf(app.AID, app.AidLen));
        assertEquals(10000, app.FloorLimit);
    }

    /** The magstripe branch of EmvCardReader's listener. */
    @Test
    public void detectSwipedCardAndReadItsTracks() {
        // Only tracks 2 and 3 are given, so reading track 1 must return null.
        service.insert(new EmvCoreService.Card(EmvCoreService.TYPE_MAG)
                .track(2, "6228480123456789=30122011234").track(3, "996228480123456789"));
        mgr.EmvDevRelease();
        final byte[][] tracks = new byte[3][];
        // Reads the tracks from inside onCardDetected while the detection is still being
        // delivered; the Recorder base has already unregistered.
        mgr.registerListener(new Recorder("reader", true) {
            @Override
            public void onCardDetected(PosEmvCoreManager m, int type) {
                super.onCardDetected(m, type);
                for (int i = 0; i < 3; i++) {
                    // EmvReadMagData takes track numbers 1 to 3, so slot i holds track i + 1.
                    tracks[i] = m.EmvReadMagData(i + 1);
                }
            }
        });
        mgr.EmvEnvInit();
        // The mask ORs ICC and MAG, so the swiped card matches. The call returns 0 at once and the
        // event arrives only after idle().
        assertEquals(0, mgr.EmvDevDetect(EmvCoreService.DETECT_ICC | EmvCoreService.DETECT_MAG, 30000));
        idle();
        assertEquals(Arrays.asList("reader detected " + EmvCoreService.TYPE_MAG), events);
        assertNull(tracks[0]);
        assertEquals("6228480123456789=30122011234", new String(tracks[1]));
        assertEquals("996228480123456789", new String(tracks[2]));
    }

    @Test
    public void detectTimesOutWithoutCardOfTheMode() {
        // Only a contactless card is present while detection asks for ICC or MAG, so nothing
        // matches and only the timeout can end the search.
        service.insert(card(EmvCoreService.TYPE_PICC));
        mgr.registerListener(new Recorder("reader", true));
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC | EmvCoreService.DETECT_MAG, 3000);
        idle();
        // The timeout message is delayed by 3000 ms, so plain idle() delivers nothing.
        assertTrue(events.isEmpty());
        // Moving the clock by the full 3000 ms fires the timeout, which is reported as one
        // ERR_DETECT_TIMEOUT error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("reader error " + EmvCoreService.ERR_DETECT_TIMEOUT), events);
    }

    @Test
    public void listenerMayLeaveInsideItsCallback() {
        // With multi-user callbacks on, each registered listener hears each event, not only the
        // newest.
        features.multiUsersCallback = true;
        mgr.registerListener(new Recorder("leaves", true));
        mgr.registerListener(new Recorder("stays", false));
        service.insert(card(EmvCoreService.TYPE_ICC));
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000);
        idle();
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000);
        idle();
        // "leaves" hears the first detection and removes itself, yet "stays" still gets that same
        // event. Removal during dispatch must not skip the next listener, and only "stays" hears
        // the second detection.
        assertEquals(Arrays.asList("leaves detected 1", "stays detected 1", "stays detected 1"), events);
    }

    @Test
    public void withoutMultiUserCallbacksTheNewestListenerAloneHearsEvents() {
        // multiUsersCallback keeps its default here, so the listener registered last replaces
        // "old" as the one that is notified.
        mgr.registerListener(new Recorder("old", false));
        mgr.registerListener(new Recorder("new", false));
        service.insert(card(EmvCoreService.TYPE_ICC));
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000);
        idle();
        assertEquals(Arrays.asList("new detected 1"), events);
    }

    @Test
    public void readTlvDataEcBalanceAndCardLog() {
        loadAidAndCapk();
        service.insert(card(EmvCoreService.TYPE_ICC));
        mgr.EmvEnvInit();
        // Pre-processing, building the candidate list and selecting app 0 must happen in this
        // order before any card data can be read.
        assertEquals(0, mgr.EmvPreProc("0"));
        assertEquals(0, mgr.EmvCreateAppList(1));
        assertEquals(0, mgr.EmvSelectAppForLog(0, 1, 0));
        assertArrayEquals(hexToBytes("6228480123456789"), mgr.EmvGetTlvData(0x5A));
        // Callers pass two-byte tags as shorts, which arrive sign-extended.
        assertArrayEquals(hexToBytes("454343303031"), mgr.EmvGetTlvData((short) 0x9F74));
        // Tag 0x4F gives the AID of the app chosen by EmvSelectAppForLog(0, ...), which is the
        // card's first app.
        assertArrayEquals(hexToBytes(DEBIT), mgr.EmvGetTlvData(0x4F));
        // A tag the card does not hold gives null rather than an empty array.
        assertNull(mgr.EmvGetTlvData(0x9F61));
        // The 9F79 value 000000012345 is read back as the integer 12345.
        assertEquals(12345, mgr.EmvReadEcBalance());
        assertEquals("9A03250101 9F0206000000001000", mgr.EmvReadCardLog(1));
        assertEquals("9A03250102 9F0206000000002000", mgr.EmvReadCardLog(2));
        // The card has two log records, so record 3 is past the end and gives null.
        assertNull(mgr.EmvReadCardLog(3));
    }

    @Test
    public void deadServiceGivesFailureValues() {
        // Registering again replaces the EMV binder, and each call then returns its failure value:
        // EXCEPTION_ERR, null, -1 or false.
        ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new DeadService());
        assertEquals(PosEmvErrCode.EXCEPTION_ERR, mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000));
        assertNull(mgr.EmvGetTlvData(0x5A));
        assertNull(mgr.EmvGetTermInfo());
        assertEquals(-1, mgr.QPbocGetAvailableOffSpdAmt());
        assertFalse(mgr.cancelPicc());
    }
}
