package com.pos.sdk.emvcore;

import static com.pos.service.EmvCoreService.hex;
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
import com.pos.sdk.utils.PosByteArray;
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
    private static final String DEBIT = "A000000333010101";

    private final List<String> events = new ArrayList<String>();
    private ServiceManagerService features;
    private EmvCoreService service;
    private Binder remote;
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
        remote = ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        mgr = PosEmvCoreManager.getDefault();
    }

    @After
    public void tearDown() {
        mgr.mListeners.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A terminal AID as com.renletro.emv2.EmvParamLoader.addAid builds it. */
    private static PosEmvAppList aid(String aidHex, int floorLimit) {
        PosEmvAppList app = new PosEmvAppList();
        byte[] aid = hex(aidHex);
        System.arraycopy(aid, 0, app.AID, 0, aid.length);
        app.AidLen = (byte) aid.length;
        app.FloorLimit = floorLimit;
        System.arraycopy(hex("0000008000"), 0, app.TACOnline, 0, 5);
        app.RandTransSel = 1;
        app.VelocityCheck = 1;
        app.FloorLimitCheck = 1;
        app.TermLeastTransLimit = 10000;
        return app;
    }

    /** A CAPK as EmvParamLoader.addCapk builds it. */
    private static PosEmvCapk capk() {
        PosEmvCapk k = new PosEmvCapk();
        System.arraycopy(hex("A000000333"), 0, k.RID, 0, 5);
        k.KeyID = (byte) 0x80;
        k.ModulLen = 4;
        System.arraycopy(hex("C1D2E3F4"), 0, k.Modul, 0, 4);
        k.ExponentLen = 1;
        k.Exponent[0] = 3;
        return k;
    }

    private void loadAidAndCapk() {
        assertEquals(0, mgr.EmvAddTermSptApp(aid("A000000333", 10000)));
        assertEquals(0, mgr.EmvAddCapk(capk()));
    }

    private static EmvCoreService.Card card(int type) {
        return new EmvCoreService.Card(type)
                .app(DEBIT, "PBOC DEBIT").app("A000000333010102", "PBOC CREDIT")
                .tag(0x5A, "6228480123456789").tag(0x57, "6228480123456789D30122011234")
                .tag(0x5F24, "301231").tag(0x5F34, "01").tag(0x8F, "80")
                .tag(0x8E, "00000000000000004203" + "1E03" + "1F00")
                .tag(0x9F26, "1122334455667788").tag(0x9F79, "000000012345")
                .tag(0x9F5D, "000000005000").tag(0x9F74, "454343303031")
                .log("9A03250101 9F0206000000001000").log("9A03250102 9F0206000000002000");
    }

    @Test
    public void loadParametersAidsAndCapksAndReadThemBack() {
        mgr.EmvEnvInit();
        assertNotNull(service.session);
        PosEmvParam para = new PosEmvParam();
        para.Capability = hex("E0E9C8");
        para.CountryCode = hex("0156");
        para.TerminalType = 0x22;
        assertEquals(0, mgr.EmvSetTermPara(para));
        PosTermInfo info = new PosTermInfo();
        info.bForcedOnline = 1;
        info.AmtTrans = hex("000000000100");
        mgr.EmvSetTermInfo(info);
        loadAidAndCapk();

        PosEmvParam paraBack = mgr.EmvGetTermPara();
        assertArrayEquals(para.Capability, paraBack.Capability);
        assertArrayEquals(para.CountryCode, paraBack.CountryCode);
        assertEquals(0x22, paraBack.TerminalType);
        PosTermInfo infoBack = mgr.EmvGetTermInfo();
        assertEquals(1, infoBack.bForcedOnline);
        assertArrayEquals(info.AmtTrans, infoBack.AmtTrans);
        PosEmvCapk held = service.capks.get(0);
        assertEquals((byte) 0x80, held.KeyID);
        assertArrayEquals(capk().Modul, held.Modul);
        assertEquals(1, held.ExponentLen);

        // The AID comes back as the candidate of a card it matches.
        service.insert(card(EmvCoreService.TYPE_ICC));
        assertEquals(0, mgr.EmvCreateAppList(0));
        PosEmvAppList[] ready = mgr.EmvGetReadyAppList();
        assertEquals(2, ready.length);
        assertArrayEquals(hex(DEBIT), Arrays.copyOf(ready[0].AID, ready[0].AidLen));
        assertEquals(10000, ready[0].FloorLimit);
        assertEquals("PBOC CREDIT", mgr.EmvGetAppName(1));
    }

    /** The magstripe branch of EmvCardReader's listener. */
    @Test
    public void detectSwipedCardAndReadItsTracks() {
        service.insert(new EmvCoreService.Card(EmvCoreService.TYPE_MAG)
                .track(2, "6228480123456789=30122011234").track(3, "996228480123456789"));
        mgr.EmvDevRelease();
        final byte[][] tracks = new byte[3][];
        mgr.registerListener(new Recorder("reader", true) {
            @Override
            public void onCardDetected(PosEmvCoreManager m, int type) {
                super.onCardDetected(m, type);
                for (int i = 0; i < 3; i++) {
                    tracks[i] = m.EmvReadMagData(i + 1);
                }
            }
        });
        mgr.EmvEnvInit();
        assertEquals(0, mgr.EmvDevDetect(EmvCoreService.DETECT_ICC | EmvCoreService.DETECT_MAG, 30000));
        idle();
        assertEquals(Arrays.asList("reader detected " + EmvCoreService.TYPE_MAG), events);
        assertNull(tracks[0]);
        assertEquals("6228480123456789=30122011234", new String(tracks[1]));
        assertEquals("996228480123456789", new String(tracks[2]));
    }

    @Test
    public void detectTimesOutWithoutCardOfTheMode() {
        service.insert(card(EmvCoreService.TYPE_PICC));
        mgr.registerListener(new Recorder("reader", true));
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC | EmvCoreService.DETECT_MAG, 3000);
        idle();
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("reader error " + EmvCoreService.ERR_DETECT_TIMEOUT), events);
    }

    @Test
    public void listenerMayLeaveInsideItsCallback() {
        features.multiUsersCallback = true;
        mgr.registerListener(new Recorder("leaves", true));
        mgr.registerListener(new Recorder("stays", false));
        service.insert(card(EmvCoreService.TYPE_ICC));
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000);
        idle();
        mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000);
        idle();
        assertEquals(Arrays.asList("leaves detected 1", "stays detected 1", "stays detected 1"), events);
    }

    @Test
    public void withoutMultiUserCallbacksTheNewestListenerAloneHearsEvents() {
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
        assertEquals(0, mgr.EmvPreProc("0"));
        assertEquals(0, mgr.EmvCreateAppList(1));
        assertEquals(0, mgr.EmvSelectAppForLog(0, 1, 0));
        assertArrayEquals(hex("6228480123456789"), mgr.EmvGetTlvData(0x5A));
        // Callers pass two-byte tags as shorts, which arrive sign-extended.
        assertArrayEquals(hex("454343303031"), mgr.EmvGetTlvData((short) 0x9F74));
        assertArrayEquals(hex(DEBIT), mgr.EmvGetTlvData(0x4F));
        assertNull(mgr.EmvGetTlvData(0x9F61));
        assertEquals(12345, mgr.EmvReadEcBalance());
        assertEquals("9A03250101 9F0206000000001000", mgr.EmvReadCardLog(1));
        assertEquals("9A03250102 9F0206000000002000", mgr.EmvReadCardLog(2));
        assertNull(mgr.EmvReadCardLog(3));
    }

    /** com.renletro.emv.PbocTransaction.startTransaction, then PbocHandler's steps 102 to 9000. */
    @Test
    public void contactFlowFromAppListToTransactionResult() {
        loadAidAndCapk();
        service.insert(card(EmvCoreService.TYPE_ICC));
        mgr.EmvEnvInit();
        mgr.EmvSetTransChannel(1);
        PosTermInfo termInfo = mgr.EmvGetTermInfo();
        termInfo.bForcedOnline = 0;
        termInfo.bTransType = 2;
        mgr.EmvSetTermInfo(termInfo);
        PosEmvParam para = mgr.EmvGetTermPara();
        para.ExCapability[3] = (byte) (para.ExCapability[3] | 0x40);
        para.Capability[1] = (byte) 0xE9;
        assertEquals(0, mgr.EmvSetTermPara(para));
        assertEquals(0, mgr.EmvPreProc("100000"));
        assertEquals(0, mgr.EmvCreateAppList(0));
        // 102: two applications, so the names go to the cardholder
        assertEquals(2, mgr.EmvGetAppListNum());
        assertEquals("PBOC DEBIT", mgr.EmvGetAppName(0));
        // 2, 100, 3: the cardholder chose the first
        assertEquals(0, mgr.EmvSelectApp(0, 0));
        assertArrayEquals(hex(DEBIT), mgr.EmvGetTlvData(0x4f));
        mgr.EmvSetTermInfo(termInfo);
        assertEquals(0, mgr.EmvInputAmt("100000", ""));
        assertEquals(0, mgr.EmvGetProcOpt());
        // 51, 5: records, offline data authentication, restrictions
        assertEquals(0, mgr.EmvReadRecordData());
        assertArrayEquals(hex("6228480123456789"), mgr.EmvGetTlvData(0x5a));
        assertEquals(0, mgr.EmvCheckException());
        assertEquals(0, mgr.EmvCardAuth());
        assertEquals(0, mgr.EmvProcRestric());
        byte[] tagBuffer = new byte[32];
        assertEquals(3, mgr.EmvGetCvmList(tagBuffer));
        assertArrayEquals(new byte[] {0x02, 0x1E, 0x1F, 0}, Arrays.copyOf(tagBuffer, 4));
        // 6, 11: online PIN entered
        mgr.EmvSetOnlinePinResult(0);
        assertEquals(0, mgr.EmvDoHolderVerify());
        // 12: the amount passes the floor limit, which the online TAC names: go online
        mgr.EmvRiskManagement();
        assertEquals(PosEmvErrCode.EMV_NEED_ONLINE, mgr.EmvTransProc());
        assertArrayEquals(hex("0000008000"), mgr.EmvGetTlvData(0x95));
        assertArrayEquals(hex("1122334455667788"), mgr.EmvGetTlvData(0x9f26));
        // 9000: the host approved, with one issuer script
        byte[] script = hex("7209" + "9F180400000001" + "8600");
        byte[] authCode = "123456".getBytes();
        assertEquals(0, mgr.EmvOnlineTrans(0, "00".getBytes(), "".getBytes(), 0, script, script.length,
                authCode, authCode.length));
        assertArrayEquals(new byte[] {EmvCoreService.TC}, mgr.EmvGetTlvData(40743));
        assertArrayEquals(hex("2000000001"), mgr.EmvGetScriptResult());
    }

    /** EmvCardReader.startDetect, then QpbocTransaction.preProcess and doQpbocFlow, offline allowed. */
    @Test
    public void qpbocFlowApprovesOffline() {
        loadAidAndCapk();
        service.insert(card(EmvCoreService.TYPE_PICC).tag(0x9F27, "40"));
        mgr.EmvDevRelease();
        mgr.registerListener(new Recorder("reader", true));
        mgr.EmvEnvInit();
        byte[] transAttr = mgr.QPbocGetTerminalTransAttr();
        transAttr[0] = 54;
        transAttr[1] = -128;
        mgr.QPbocSetTerminalTransAttr(transAttr);
        assertEquals(0, mgr.EmvDevDetect(EmvCoreService.DETECT_ICC | EmvCoreService.DETECT_PICC, 30000));
        idle();
        assertEquals(Arrays.asList("reader detected " + EmvCoreService.TYPE_PICC), events);

        // preProcess("100") for type 258 with offline allowed
        mgr.EmvSetTransChannel(4);
        mgr.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC | PosEmvCoreManager.SUPPORT_PICC);
        byte[] termTrans = mgr.QPbocGetTerminalTransAttr();
        termTrans[1] = (byte) (termTrans[1] & 0x7f);
        mgr.QPbocSetTerminalTransAttr(termTrans);
        mgr.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC | PosEmvCoreManager.SUPPORT_ICC);
        PosTermInfo posTermInfo = mgr.EmvGetTermInfo();
        posTermInfo.bTransType = 2;
        mgr.EmvSetTermInfo(posTermInfo);
        assertEquals(0, mgr.EmvSetTermPara(mgr.EmvGetTermPara()));
        mgr.EmvInputAmt("100", null);
        assertEquals(0, mgr.EmvPreProc("100"));

        // doQpbocFlow: runEmvTransaction and checkUnionPayApp
        assertEquals(0, mgr.EmvCreateAppList(0));
        assertEquals(2, mgr.EmvGetAppListNum());
        assertEquals(2, mgr.EmvGetReadyAppList().length);
        assertEquals(0, mgr.EmvSelectApp(0, 0));
        assertEquals(PosEmvErrCode.ERR_APP_SELQPBOC, mgr.QPbocTerminalProcess());
        assertEquals(1, mgr.QPbocTrans());
        assertEquals(0, mgr.QPbocDoCvm());
        assertEquals(0, mgr.QPbocReadRecordData());
        assertNotNull(mgr.EmvGetTlvData((short) 0x9F74));
        PosTermInfo withExceptionFile = mgr.EmvGetTermInfo();
        withExceptionFile.bExceptionFile = 1;
        mgr.EmvSetTermInfo(withExceptionFile);
        assertEquals(0, mgr.EmvCheckException());
        assertEquals(0, mgr.QPbocFdda());
        assertEquals(5000, mgr.QPbocGetAvailableOffSpdAmt());
        assertTrue(mgr.cancelPicc());
    }

    @Test
    public void deadServiceGivesFailureValues() {
        ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new DeadService());
        assertEquals(PosEmvErrCode.EXCEPTION_ERR, mgr.EmvDevDetect(EmvCoreService.DETECT_ICC, 1000));
        assertNull(mgr.EmvGetTlvData(0x5A));
        assertNull(mgr.EmvGetTermInfo());
        assertEquals(-1, mgr.QPbocGetAvailableOffSpdAmt());
        assertFalse(mgr.cancelPicc());
    }

    /** The Parcelable arguments and results the flows above do not carry. */
    @Test
    public void proxyCarriesTheOtherParcelables() throws Exception {
        service = new EmvCoreService() {
            @Override
            public int EmvVerifyFinger(byte[] data, int dataLength, PosByteArray output, PosByteArray extraOutput) {
                output.buffer = data;
                extraOutput.buffer = new byte[] {(byte) dataLength};
                return dataLength;
            }
        };
        IPosEmvCoreService proxy = new IPosEmvCoreService$Stub$Proxy(remote);

        proxy.EmvAddCapkRevoc(new PosEmvRevocList(hex("A000000333"), (byte) 0x80, hex("123456")));
        assertArrayEquals(hex("123456"), service.revocations.get(0).ucCertSn);
        assertEquals((byte) 0x80, service.revocations.get(0).ucIndex);
        PosEmvSmCapk sm = new PosEmvSmCapk();
        sm.KeyID = 0x11;
        sm.Py[31] = 0x22;
        sm.checkSum[0] = 0x33;
        assertEquals(0, proxy.EmvAddSmCapk(sm));
        assertEquals(0x11, service.smCapks.get(0).KeyID);
        assertEquals(0x22, service.smCapks.get(0).Py[31]);
        assertEquals(0x33, service.smCapks.get(0).checkSum[0]);
        assertEquals(1L, proxy.EmvGetParamFileSize(3));

        assertEquals(0, proxy.EmvSetQPbocParam(new PosEmvQPbocParam(hex("26000080"), true, false, null, hex("0156"))));
        PosEmvQPbocParam q = proxy.EmvGetQPbocParam();
        assertArrayEquals(hex("26000080"), q.TerminalTransAttr);
        assertTrue(q.IsElcOffRefund);
        assertNull(q.cardCurrency51);
        assertArrayEquals(hex("0156"), q.cardCurrency71);
        proxy.EmvSetEcPara(new PosEmvTmecParam(1, 2, 3, 4000000000L));
        PosEmvTmecParam ec = proxy.EmvGetEcPara();
        assertEquals(2, ec.ucECTSIVal);
        assertEquals(4000000000L, ec.ulECTTLVal);

        PosByteArray out = new PosByteArray();
        PosByteArray extra = new PosByteArray();
        assertEquals(7, proxy.EmvVerifyFinger(new byte[] {1, 2}, 7, out, extra));
        assertArrayEquals(new byte[] {1, 2}, out.buffer);
        assertArrayEquals(new byte[] {7}, extra.buffer);
    }
}
