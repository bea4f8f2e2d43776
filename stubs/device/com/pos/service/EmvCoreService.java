/*
 * Stands in for the terminal's EMV core service "com.pos.service.emvcore". It is no EMV kernel: it
 * keeps the terminal parameters, AIDs, CAPKs and exception file it is given, holds at most one card
 * (see insert) whose applications, data objects, tracks and log it was set to hold, reports
 * detection to its listeners, and answers each step of a transaction from that data: the
 * candidate list is the card's AIDs that a terminal AID prefixes, offline data authentication
 * needs the CAPK the card names, the TVR collects what the steps find, and the cryptogram is the
 * weaker of the terminal's request (TACs, floor limit, forced online) and what the card gives.
 */
package com.pos.service;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.emvcore.IPosEmvCoreListener;
import com.pos.sdk.emvcore.IPosEmvCoreService$Stub;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvErrCode;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosEmvQPbocParam;
import com.pos.sdk.emvcore.PosEmvRevocList;
import com.pos.sdk.emvcore.PosEmvSmCapk;
import com.pos.sdk.emvcore.PosEmvTmecParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.pos.sdk.utils.PosByteArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmvCoreService extends IPosEmvCoreService$Stub {
    /** Card types, as onCardDetected reports them. */
    public static final int TYPE_ICC = 1;
    public static final int TYPE_PICC = 2;
    public static final int TYPE_MAG = 4;
    /** EmvDevDetect mode bits, as com.renletro.emv.EmvCardReader builds the mode. */
    public static final int DETECT_ICC = 1;
    public static final int DETECT_MAG = 2;
    public static final int DETECT_PICC = 4;
    /** onError what when no card came before the detect timeout. */
    public static final int ERR_DETECT_TIMEOUT = 1;
    /** EmvDoHolderVerify: this CVM failed, go on with the next one. */
    public static final int CVM_NEXT = -99;
    /** Cryptogram information (9F27) of the three cryptograms. */
    public static final int AAC = 0x00;
    public static final int TC = 0x40;
    public static final int ARQC = 0x80;

    /** A card the reader can hold. */
    public static class Card {
        final int type;
        final List<byte[]> aids = new ArrayList<byte[]>();
        final List<String> labels = new ArrayList<String>();
        final Map<Integer, byte[]> tags = new HashMap<Integer, byte[]>();
        final byte[][] tracks = new byte[3][];
        final List<String> logs = new ArrayList<String>();

        /** type is TYPE_ICC, TYPE_PICC or TYPE_MAG. */
        public Card(int type) {
            this.type = type;
        }

        /** An application on the card, in the card's order. */
        public Card app(String aidHex, String label) {
            aids.add(hex(aidHex));
            labels.add(label);
            return this;
        }

        /** A data object of the applications, such as 5A (PAN), 8F (CAPK index), 9F27 (CID). */
        public Card tag(int tag, String valueHex) {
            tags.put(tag, hex(valueHex));
            return this;
        }

        /** Magnetic stripe track n (1 to 3). */
        public Card track(int n, String data) {
            tracks[n - 1] = data.getBytes();
            return this;
        }

        /** The next transaction log record. */
        public Card log(String record) {
            logs.add(record);
            return this;
        }
    }

    public final List<PosEmvAppList> apps = new ArrayList<PosEmvAppList>();
    public final List<PosEmvCapk> capks = new ArrayList<PosEmvCapk>();
    public final List<PosEmvSmCapk> smCapks = new ArrayList<PosEmvSmCapk>();
    public final List<PosEmvRevocList> revocations = new ArrayList<PosEmvRevocList>();
    public final List<byte[]> exceptionFile = new ArrayList<byte[]>();
    /** The token of the last EmvEnvInit; null after EmvEnvRelease. */
    public IBinder session;
    private PosEmvParam para = new PosEmvParam();
    private PosTermInfo termInfo = new PosTermInfo();
    private PosEmvTmecParam ecPara = new PosEmvTmecParam();
    private PosEmvQPbocParam qpboc = new PosEmvQPbocParam();
    private int termFunc;
    private final Map<String, Object> settings = new HashMap<String, Object>();

    private final List<IPosEmvCoreListener> listeners = new ArrayList<IPosEmvCoreListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        public void run() {
            detectMode = 0;
            for (IPosEmvCoreListener l : new ArrayList<IPosEmvCoreListener>(listeners)) {
                try {
                    l.onError(ERR_DETECT_TIMEOUT, 0);
                } catch (RemoteException e) {
                    // a listener that has gone away misses the event
                }
            }
        }
    };
    private Card card;
    private int detectMode;

    /** Data of the current transaction, by tag; it comes before the card's data. */
    private final Map<Integer, byte[]> tlv = new HashMap<Integer, byte[]>();
    private final List<PosEmvAppList> candidates = new ArrayList<PosEmvAppList>();
    private final List<String> candidateNames = new ArrayList<String>();
    private PosEmvAppList selected;
    private int cvmCount;
    private int cvmDone;
    private int verifyResult;
    private byte[] scriptResult;

    public EmvCoreService() {
        newTransaction();
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Puts a card in the reader; a pending detect of its kind finds it. */
    public void insert(Card c) {
        card = c;
        handler.post(this::detected);
    }

    private static int detectBit(int type) {
        return type == TYPE_ICC ? DETECT_ICC : type == TYPE_PICC ? DETECT_PICC : DETECT_MAG;
    }

    private void detected() {
        if (card == null || (detectMode & detectBit(card.type)) == 0) {
            return;
        }
        detectMode = 0;
        handler.removeCallbacks(timeout);
        for (IPosEmvCoreListener l : new ArrayList<IPosEmvCoreListener>(listeners)) {
            try {
                l.onCardDetected(card.type);
            } catch (RemoteException e) {
                // a listener that has gone away misses the event
            }
        }
    }

    private void newTransaction() {
        tlv.clear();
        tlv.put(0x95, new byte[5]);
        tlv.put(0x9B, new byte[2]);
        candidates.clear();
        candidateNames.clear();
        selected = null;
        cvmCount = cvmDone = verifyResult = 0;
        scriptResult = null;
    }

    private void setBit(int tag, int index, int bit) {
        tlv.get(tag)[index] |= bit;
    }

    private byte[] cardTag(int tag) {
        return (card != null && selected != null) ? card.tags.get(tag) : null;
    }

    static byte[] bcd(long value, int len) {
        byte[] b = new byte[len];
        for (int i = len - 1; i >= 0; i--, value /= 100) {
            b[i] = (byte) ((value % 100 / 10) << 4 | value % 10);
        }
        return b;
    }

    static long bcdValue(byte[] b) {
        long v = 0;
        for (byte x : b) {
            v = v * 100 + ((x >> 4) & 0x0F) * 10 + (x & 0x0F);
        }
        return v;
    }

    private long amount() {
        return bcdValue(tlv.containsKey(0x9F02) ? tlv.get(0x9F02) : new byte[0]);
    }

    private int needApp() {
        return selected != null ? 0 : PosEmvErrCode.EMV_NO_APP;
    }

    /** The CAPK of the selected application's RID and the index the card names in 8F. */
    private PosEmvCapk capk() {
        byte[] index = cardTag(0x8F);
        for (PosEmvCapk k : capks) {
            if (index != null && k.KeyID == index[0]
                    && Arrays.equals(k.RID, Arrays.copyOf(selected.AID, 5))) {
                return k;
            }
        }
        return null;
    }

    /** AAC < ARQC < TC. */
    private static int rank(int cid) {
        return cid == TC ? 2 : cid == ARQC ? 1 : 0;
    }

    /** The weaker of the terminal's request and the card's cryptogram, kept as 9F27. */
    private int generateAc(int request) {
        byte[] card9f27 = cardTag(0x9F27);
        int cid = card9f27 != null ? card9f27[0] & 0xC0 : ARQC;
        int result = rank(cid) < rank(request) ? cid : request;
        tlv.put(0x9F27, new byte[] {(byte) result});
        return result;
    }

    /** Terminal action analysis: the TVR against the selected application's TACs. */
    private int terminalRequest() {
        byte[] tvr = tlv.get(0x95);
        int request = TC;
        for (int i = 0; i < 5; i++) {
            if ((tvr[i] & selected.TACDenial[i]) != 0) {
                return AAC;
            }
            if ((tvr[i] & selected.TACOnline[i]) != 0) {
                request = ARQC;
            }
        }
        return request;
    }

    private static int emvCode(int cid) {
        return cid == TC ? PosEmvErrCode.EMV_OK : cid == ARQC ? PosEmvErrCode.EMV_NEED_ONLINE : PosEmvErrCode.EMV_DENIAL;
    }

    /** BER-TLV objects of data[0..len): {tag, value} pairs; stops at a malformed one. */
    static List<Object[]> parseTlv(byte[] data, int len) {
        List<Object[]> out = new ArrayList<Object[]>();
        int i = 0;
        while (i < len) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F && i < len) {
                tag = tag << 8 | (data[i++] & 0xFF);
            }
            if (i >= len) {
                break;
            }
            int n = data[i++] & 0xFF;
            if (n == 0x81 && i < len) {
                n = data[i++] & 0xFF;
            }
            if (n > 0x80 || i + n > len) {
                break;
            }
            out.add(new Object[] {tag, Arrays.copyOfRange(data, i, i + n)});
            i += n;
        }
        return out;
    }

    private static PosEmvAppList copy(PosEmvAppList app) {
        Parcel p = Parcel.obtain();
        app.writeToParcel(p, 0);
        p.setDataPosition(0);
        PosEmvAppList c = PosEmvAppList.CREATOR.createFromParcel(p);
        p.recycle();
        return c;
    }

    private int set(String key, Object value) {
        settings.put(key, value);
        return 0;
    }

    private int getInt(String key) {
        Object v = settings.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    @Override
    public void registerListener(IPosEmvCoreListener listener) {
        unregisterListener(listener);
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(IPosEmvCoreListener listener) {
        for (IPosEmvCoreListener l : listeners) {
            if (l.asBinder() == listener.asBinder()) {
                listeners.remove(l);
                return;
            }
        }
    }

    /** Opens a transaction environment: the parameters stay, the transaction data goes. */
    @Override
    public void EmvEnvInit(IBinder binder) {
        session = binder;
        newTransaction();
    }

    @Override
    public void EmvEnvRelease(IBinder binder) {
        session = null;
        newTransaction();
    }

    @Override
    public int EmvSetTermPara(PosEmvParam param) {
        para = param;
        return 0;
    }

    @Override
    public PosEmvParam EmvGetTermPara() {
        return para;
    }

    @Override
    public int EmvSetTermTransType(int transType) {
        return set("TransType", transType);
    }

    @Override
    public int EmvGetTermTransType() {
        return getInt("TransType");
    }

    @Override
    public void EmvSetTermFunc(int func) {
        termFunc = func;
    }

    @Override
    public int EmvSetTacDefault(String tac) {
        return set("TacDefault", hex(tac));
    }

    @Override
    public byte[] EmvGetTacDefault() {
        return (byte[]) settings.get("TacDefault");
    }

    @Override
    public int EmvSetTacOnline(String tac) {
        return set("TacOnline", hex(tac));
    }

    @Override
    public byte[] EmvGetTacOnline() {
        return (byte[]) settings.get("TacOnline");
    }

    @Override
    public int EmvSetTacDenial(String tac) {
        return set("TacDenial", hex(tac));
    }

    @Override
    public byte[] EmvGetTacDenial() {
        return (byte[]) settings.get("TacDenial");
    }

    @Override
    public int EmvSetTerminalID(String terminalId) {
        return set("TerminalID", terminalId);
    }

    @Override
    public String EmvGetTerminalID() {
        return (String) settings.get("TerminalID");
    }

    @Override
    public int EmvSetMerchantID(String merchantId) {
        return set("MerchantID", merchantId);
    }

    @Override
    public String EmvGetMerchantID() {
        return (String) settings.get("MerchantID");
    }

    /** time is YYMMDDhhmmss. */
    @Override
    public int EmvSetSysTime(String time) {
        return set("SysTime", hex(time));
    }

    @Override
    public byte[] EmvGetSysTime() {
        return (byte[]) settings.get("SysTime");
    }

    /** Replaces the CAPK of the same RID and index. */
    @Override
    public int EmvAddCapk(PosEmvCapk capk) {
        EmvDelCapk(capk.KeyID, capk.RID);
        capks.add(capk);
        return 0;
    }

    @Override
    public void EmvDelCapk(byte index, byte[] rid) {
        for (PosEmvCapk k : capks) {
            if (k.KeyID == index && Arrays.equals(k.RID, rid)) {
                capks.remove(k);
                return;
            }
        }
    }

    @Override
    public void EmvDelAllCapk() {
        capks.clear();
    }

    @Override
    public void EmvAddCapkRevoc(PosEmvRevocList revocList) {
        revocations.add(revocList);
    }

    @Override
    public void EmvDelCapkRevoc(byte index, byte[] rid) {
        for (PosEmvRevocList r : revocations) {
            if (r.ucIndex == index && Arrays.equals(r.ucRid, rid)) {
                revocations.remove(r);
                return;
            }
        }
    }

    /** Replaces the application of the same AID. */
    @Override
    public int EmvAddTermSptApp(PosEmvAppList app) {
        EmvDelTermSptApp(app.AID, app.AidLen);
        apps.add(app);
        return 0;
    }

    @Override
    public int EmvDelAllTermSptApp() {
        apps.clear();
        return 0;
    }

    @Override
    public int EmvDelTermSptApp(byte[] aid, int aidLength) {
        for (PosEmvAppList a : apps) {
            if (a.AidLen == aidLength && Arrays.equals(Arrays.copyOf(a.AID, aidLength), Arrays.copyOf(aid, aidLength))) {
                apps.remove(a);
                return 0;
            }
        }
        return PosEmvErrCode.EMV_NOT_FOUND;
    }

    /** An entry is a PAN (5A) that EmvCheckException refuses. */
    @Override
    public void EmvAddExceptionFile(byte[] exceptionFile) {
        this.exceptionFile.add(exceptionFile);
    }

    @Override
    public void EmvDelExceptionFile(byte[] exceptionFile) {
        for (byte[] e : this.exceptionFile) {
            if (Arrays.equals(e, exceptionFile)) {
                this.exceptionFile.remove(e);
                return;
            }
        }
    }

    @Override
    public void EmvDelAllExceptionFile() {
        exceptionFile.clear();
    }

    @Override
    public int EmvGetExceptionFileCount() {
        return exceptionFile.size();
    }

    @Override
    public int EmvCheckException() {
        byte[] pan = cardTag(0x5A);
        for (byte[] e : exceptionFile) {
            if (Arrays.equals(e, pan)) {
                return PosEmvErrCode.ERR_APP_INBLACKLIST;
            }
        }
        return 0;
    }

    @Override
    public int EmvSelectAppForLog(int first, int second, int third) {
        return EmvSelectApp(first, second);
    }

    @Override
    public int EmvSetAppSelFlag(int flag) {
        return set("AppSelFlag", flag);
    }

    @Override
    public int EmvGetAppSelFlag() {
        return getInt("AppSelFlag");
    }

    /** The candidates: each application of the card that a terminal AID prefixes. */
    @Override
    public int EmvCreateAppList(int mode) {
        candidates.clear();
        candidateNames.clear();
        selected = null;
        if (card == null || card.type == TYPE_MAG) {
            return PosEmvErrCode.ICC_RESET_ERR;
        }
        for (int i = 0; i < card.aids.size(); i++) {
            byte[] aid = card.aids.get(i);
            for (PosEmvAppList a : apps) {
                if (a.AidLen <= aid.length && Arrays.equals(Arrays.copyOf(a.AID, a.AidLen), Arrays.copyOf(aid, a.AidLen))) {
                    PosEmvAppList c = copy(a);
                    c.AID = Arrays.copyOf(aid, c.AID.length);
                    c.AidLen = (byte) aid.length;
                    byte[] name = card.labels.get(i).getBytes();
                    c.AppName = Arrays.copyOf(name, Math.max(name.length, c.AppName.length));
                    candidates.add(c);
                    candidateNames.add(card.labels.get(i));
                    break;
                }
            }
        }
        return candidates.isEmpty() ? PosEmvErrCode.EMV_NO_APP : 0;
    }

    @Override
    public int EmvGetAppListNum() {
        return candidates.size();
    }

    @Override
    public String EmvGetAppName(int index) {
        return (index >= 0 && index < candidateNames.size()) ? candidateNames.get(index) : null;
    }

    /**
     * Finds a card of a kind in mode: onCardDetected, or onError ERR_DETECT_TIMEOUT after timeout
     * ms.
     */
    @Override
    public int EmvDevDetect(int mode, int timeout) {
        if (mode == 0) {
            return PosEmvErrCode.EMV_DATA_ERR;
        }
        detectMode = mode;
        handler.removeCallbacks(this.timeout);
        handler.postDelayed(this.timeout, timeout);
        handler.post(this::detected);
        return 0;
    }

    @Override
    public PosEmvAppList[] EmvGetReadyAppList() {
        return candidates.toArray(new PosEmvAppList[0]);
    }

    @Override
    public int EmvSelectApp(int index, int mode) {
        if (index < 0 || index >= candidates.size()) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        selected = candidates.get(index);
        byte[] aid = Arrays.copyOf(selected.AID, selected.AidLen);
        tlv.put(0x4F, aid);
        tlv.put(0x84, aid);
        tlv.put(0x50, candidateNames.get(index).getBytes());
        return 0;
    }

    /** Offline data authentication: a missing CAPK sets "not performed" in the TVR. */
    @Override
    public int EmvCardAuth() {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        if (capk() != null) {
            setBit(0x9B, 0, 0x80);
        } else {
            setBit(0x95, 0, 0x80);
        }
        return 0;
    }

    @Override
    public int PiccSelectAppNoGPO(int index) {
        return EmvSelectApp(index, 0);
    }

    @Override
    public int PiccDoGPOAfterFlashCard() {
        return needApp();
    }

    @Override
    public int QPbocFlashCardReadPan() {
        return needApp();
    }

    @Override
    public int QPbocFlashCardReadLastRecord() {
        return needApp();
    }

    /** Fills cvmList with the method codes of the card's CVM list (8E); returns their count. */
    @Override
    public int EmvGetCvmList(byte[] cvmList) {
        byte[] rules = cardTag(0x8E);
        cvmCount = 0;
        cvmDone = 0;
        for (int i = 8; rules != null && i + 1 < rules.length; i += 2, cvmCount++) {
            if (cvmList != null && cvmCount < cvmList.length) {
                cvmList[cvmCount] = (byte) (rules[i] & 0x3F);
            }
        }
        return cvmCount;
    }

    @Override
    public int EmvCheckTermSuptPrint() {
        return getInt("ForcePrint");
    }

    @Override
    public int EmvGetMaxTargetPer() {
        return getInt("MaxTargetPer");
    }

    @Override
    public int EmvSetMaxTargetPer(int maxTargetPer) {
        return set("MaxTargetPer", maxTargetPer);
    }

    @Override
    public int EmvGetTargetPer() {
        return getInt("TargetPer");
    }

    @Override
    public int EmvSetTargetPer(int targetPer) {
        return set("TargetPer", targetPer);
    }

    @Override
    public int EmvGetFloorLimit() {
        return getInt("FloorLimit");
    }

    @Override
    public int EmvSetFloorLimit(int floorLimit) {
        return set("FloorLimit", floorLimit);
    }

    @Override
    public int EmvGetThreshold() {
        return getInt("Threshold");
    }

    @Override
    public int EmvSetThreshold(int threshold) {
        return set("Threshold", threshold);
    }

    @Override
    public String EmvGetServerIp() {
        return (String) settings.get("ServerIp");
    }

    @Override
    public void EmvSetServerIp(String ip) {
        set("ServerIp", ip);
    }

    @Override
    public String EmvGetServerPort() {
        return (String) settings.get("ServerPort");
    }

    @Override
    public void EmvSetServerPort(String port) {
        set("ServerPort", port);
    }

    @Override
    public int EmvGetForceOnline() {
        return getInt("ForceOnline");
    }

    @Override
    public int EmvSetForceOnline(int forceOnline) {
        return set("ForceOnline", forceOnline);
    }

    @Override
    public int EmvGetLanguage() {
        return getInt("Language");
    }

    @Override
    public int EmvSetLanguage(int language) {
        return set("Language", language);
    }

    /** GET PROCESSING OPTIONS on the selected application. */
    @Override
    public int EmvGetProcOpt() {
        return needApp();
    }

    @Override
    public int EmvGetForcePrint() {
        return getInt("ForcePrint");
    }

    @Override
    public void EmvSetForcePrint(int forcePrint) {
        set("ForcePrint", forcePrint);
    }

    @Override
    public int EmvGetTransChannel() {
        return getInt("TransChannel");
    }

    @Override
    public void EmvSetTransChannel(int channel) {
        set("TransChannel", channel);
    }

    @Override
    public int EmvGetBatchCapture() {
        return getInt("BatchCapture");
    }

    @Override
    public int EmvSetBatchCapture(int batchCapture) {
        return set("BatchCapture", batchCapture);
    }

    @Override
    public PosEmvTmecParam EmvGetEcPara() {
        return ecPara;
    }

    @Override
    public void EmvSetEcPara(PosEmvTmecParam param) {
        ecPara = param;
    }

    @Override
    public void EmvSetEcBalanceLimit(int limit) {
        set("EcBalanceLimit", limit);
    }

    @Override
    public int EmvGetEcBalanceLimit() {
        return getInt("EcBalanceLimit");
    }

    @Override
    public PosTermInfo EmvGetTermInfo() {
        return termInfo;
    }

    @Override
    public void EmvSetTermInfo(PosTermInfo info) {
        termInfo = info;
    }

    @Override
    public int EmvSetDefaultTdol(int tdol) {
        return set("DefaultTdol", tdol);
    }

    @Override
    public int EmvGetDefaultTdol() {
        return getInt("DefaultTdol");
    }

    @Override
    public int EmvSetDefaultTdolValue(String value) {
        return set("DefaultTdolValue", hex(value));
    }

    @Override
    public byte[] EmvGetDefaultTdolValue() {
        return (byte[]) settings.get("DefaultTdolValue");
    }

    @Override
    public int EmvSetDefaultDdol(int ddol) {
        return set("DefaultDdol", ddol);
    }

    @Override
    public int EmvGetDefaultDdol() {
        return getInt("DefaultDdol");
    }

    @Override
    public int EmvSetDefaultDdolValue(String value) {
        return set("DefaultDdolValue", hex(value));
    }

    @Override
    public byte[] EmvGetDefaultDdolValue() {
        return (byte[]) settings.get("DefaultDdolValue");
    }

    /** The number of entries held: 0 AIDs, 1 CAPKs, 2 exception file, 3 revocation list. */
    @Override
    public long EmvGetParamFileSize(int fileType) {
        List<?>[] files = {apps, capks, exceptionFile, revocations};
        return (fileType >= 0 && fileType < files.length) ? files[fileType].size() : -1;
    }

    @Override
    public int EmvAddSmCapk(PosEmvSmCapk capk) {
        smCapks.add(capk);
        return 0;
    }

    @Override
    public int EmvSetQPbocParam(PosEmvQPbocParam param) {
        qpboc = param;
        return 0;
    }

    @Override
    public PosEmvQPbocParam EmvGetQPbocParam() {
        return qpboc;
    }

    /** Amounts are decimal digits in the currency's minor unit. */
    @Override
    public int EmvInputAmt(String amount, String otherAmount) {
        try {
            tlv.put(0x9F02, bcd(Long.parseLong(amount), 6));
            if (otherAmount != null && !otherAmount.isEmpty()) {
                tlv.put(0x9F03, bcd(Long.parseLong(otherAmount), 6));
            }
            return 0;
        } catch (NumberFormatException e) {
            return PosEmvErrCode.EMV_DATA_ERR;
        }
    }

    /** Starts a transaction of the amount in data. */
    @Override
    public int EmvPreProc(String data) {
        newTransaction();
        tlv.put(0x9A, hex(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date())));
        tlv.put(0x9C, new byte[1]);
        return EmvInputAmt(data, null);
    }

    @Override
    public int EmvDoHolderVerify() {
        int result = verifyResult;
        verifyResult = 0;
        cvmDone++;
        if (result >= 0) {
            return 0;
        }
        if (cvmDone < cvmCount) {
            return CVM_NEXT;
        }
        setBit(0x95, 2, 0x80);
        return 0;
    }

    /** Checks the expiry date (5F24) against the transaction date. */
    @Override
    public int EmvProcRestric() {
        byte[] expiry = cardTag(0x5F24);
        if (expiry != null && tlv.containsKey(0x9A) && bcdValue(expiry) < bcdValue(tlv.get(0x9A))) {
            setBit(0x95, 1, 0x40);
        }
        return needApp();
    }

    /** Floor limit of the selected application, and the terminal's forced online. */
    @Override
    public void EmvRiskManagement() {
        if (selected != null && amount() > selected.FloorLimit) {
            setBit(0x95, 3, 0x80);
        }
        if (termInfo.bForcedOnline == 1) {
            setBit(0x95, 3, 0x08);
        }
    }

    @Override
    public int EmvTermActAnalyse() {
        return selected == null ? PosEmvErrCode.EMV_NO_APP : emvCode(terminalRequest());
    }

    @Override
    public int EmvGetEcBalance() {
        return EmvReadEcBalance();
    }

    @Override
    public byte[] EmvGetTlvData(int tag) {
        tag &= 0xFFFF;
        byte[] v = tlv.get(tag);
        if (v == null) {
            switch (tag) {
                case 0x9F33:
                    return para.Capability;
                case 0x9F1A:
                    return para.CountryCode;
                case 0x5F2A:
                    return para.TransCurrCode;
                case 0x9F35:
                    return new byte[] {para.TerminalType};
                case 0x9F66:
                    return qpboc.TerminalTransAttr;
                default:
                    return cardTag(tag);
            }
        }
        return v;
    }

    @Override
    public int EmvPiccTermProc() {
        return QPbocTerminalProcess();
    }

    @Override
    public int EmvReadRecordData() {
        return needApp();
    }

    /** Record index counts from 1; null past the last. */
    @Override
    public String EmvReadCardLog(int index) {
        return (card != null && index >= 1 && index <= card.logs.size()) ? card.logs.get(index - 1) : null;
    }

    @Override
    public String QPbocReadCardLog(int index) {
        return EmvReadCardLog(index);
    }

    /** The electronic cash balance (9F79). */
    @Override
    public int EmvReadEcBalance() {
        byte[] balance = cardTag(0x9F79);
        return balance != null ? (int) bcdValue(balance) : PosEmvErrCode.EMV_NOT_FOUND;
    }

    @Override
    public byte[] EmvReadMagData(int track) {
        return (card != null && card.type == TYPE_MAG && track >= 1 && track <= 3) ? card.tracks[track - 1] : null;
    }

    @Override
    public void EmvClearMagData(int track) {
        if (card != null && track >= 1 && track <= 3) {
            card.tracks[track - 1] = null;
        }
    }

    /**
     * The card's second cryptogram: TC when the host answered (onlineResult 0) with response
     * code "00", else AAC. Each issuer script (71, 72) counts as done in the script result.
     */
    @Override
    public int EmvOnlineTrans(int onlineResult, byte[] responseCode, byte[] issuerAuthData, int issuerAuthDataLength, byte[] script, int scriptLength, byte[] authCode, int authCodeLength) {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        if (responseCode != null) {
            tlv.put(0x8A, responseCode);
        }
        if (authCode != null && authCodeLength > 0) {
            tlv.put(0x89, Arrays.copyOf(authCode, authCodeLength));
        }
        if (script != null && scriptLength > 0) {
            List<Object[]> scripts = parseTlv(script, scriptLength);
            scriptResult = new byte[5 * scripts.size()];
            for (int i = 0; i < scripts.size(); i++) {
                scriptResult[5 * i] = 0x20;
                byte[] body = (byte[]) scripts.get(i)[1];
                for (Object[] t : parseTlv(body, body.length)) {
                    if ((Integer) t[0] == 0x9F18) {
                        System.arraycopy((byte[]) t[1], 0, scriptResult, 5 * i + 1, Math.min(4, ((byte[]) t[1]).length));
                    }
                }
            }
        }
        int cid = (onlineResult == 0 && Arrays.equals("00".getBytes(), responseCode)) ? TC : AAC;
        tlv.put(0x9F27, new byte[] {(byte) cid});
        return emvCode(cid);
    }

    @Override
    public void EmvSetPlainVerifyResult(int result) {
        verifyResult = result;
    }

    @Override
    public void EmvSetOnlinePinResult(int result) {
        verifyResult = result;
    }

    @Override
    public void EmvSetFingerResult(int result) {
        verifyResult = result;
    }

    @Override
    public void EmvSetEncryPinResult(int result) {
        verifyResult = result;
    }

    @Override
    public void EmvSetCertVerifyResult(int result) {
        verifyResult = result;
    }

    @Override
    public void EmvSetOnlinePinBlk(byte[] pinBlock) {
        tlv.put(0x99, pinBlock);
    }

    @Override
    public byte[] EmvGetScriptResult() {
        return scriptResult;
    }

    @Override
    public String EmvGetCheckSum() {
        return null;
    }

    /** Stops a detect; the data read from the card stays. */
    @Override
    public void EmvDevRelease() {
        detectMode = 0;
        handler.removeCallbacks(timeout);
    }

    /** The terminal has no fingerprint reader. */
    @Override
    public int EmvVerifyFinger(byte[] data, int dataLength, PosByteArray output, PosByteArray extraOutput) {
        return PosEmvErrCode.NO_DEV;
    }

    /** Terminal action analysis, then the card's first cryptogram. */
    @Override
    public int EmvTransProc() {
        return selected == null ? PosEmvErrCode.EMV_NO_APP : emvCode(generateAc(terminalRequest()));
    }

    @Override
    public int EmvGetTermPinPassStatus() {
        return 0;
    }

    @Override
    public int EmvIfAdviceNeed() {
        return 0;
    }

    /**
     * The qPBOC cryptogram: ARQC when the reader asks for one (TTQ byte 2 bit 8) or the amount
     * passes the contactless offline limit. Returns 0 declined, 1 offline approved, 2 online.
     */
    @Override
    public int QPbocTrans() {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        boolean online = (qpboc.TerminalTransAttr[1] & 0x80) != 0
                || (selected.IfContactlessOfflineTransMoneyLimitExist == 1 && amount() > selected.ContactlessOfflineTransMoneyLimit);
        int cid = generateAc(online ? ARQC : TC);
        return cid == TC ? 1 : cid == ARQC ? 2 : 0;
    }

    /** Offline may go online unless the reader is offline-only (TTQ byte 1 bit 4). */
    @Override
    public int QPbocIfOffToOnline() {
        return (qpboc.TerminalTransAttr[0] & 0x08) == 0 ? PosEmvErrCode.ERR_APP_NEEDTOONLINETRANS : PosEmvErrCode.ERR_APP_TRANSDENIL;
    }

    /** fDDA needs the CAPK the card names. */
    @Override
    public int QPbocFdda() {
        return selected == null || capk() == null ? PosEmvErrCode.ERR_APP_DDAFAILED : 0;
    }

    /** An online PIN from the application's CVM limit on. */
    @Override
    public int QPbocDoCvm() {
        return selected != null && selected.IfTermDoCvmMoneyLimitExist == 1 && amount() >= selected.TermDoCvmMoneyLimit
                ? PosEmvErrCode.ERR_APP_NEEDONLINEPIN : 0;
    }

    /** The available offline spending amount (9F5D), or -1. */
    @Override
    public long QPbocGetAvailableOffSpdAmt() {
        byte[] amount = cardTag(0x9F5D);
        return amount != null ? bcdValue(amount) : -1;
    }

    @Override
    public void QPbocSetTerminalTransAttr(byte[] attributes) {
        qpboc.TerminalTransAttr = attributes;
    }

    @Override
    public byte[] QPbocGetTerminalTransAttr() {
        return qpboc.TerminalTransAttr;
    }

    @Override
    public int EmvCheckPinCnt() {
        byte[] count = cardTag(0x9F17);
        return count != null ? count[0] & 0xFF : PosEmvErrCode.EMV_NOT_FOUND;
    }

    /**
     * qPBOC when the terminal supports it (EmvSetTermFunc) and the reader announces it (TTQ byte
     * 1 bit 6) for a contactless card; else the standard PBOC flow.
     */
    @Override
    public int QPbocTerminalProcess() {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        boolean qpbocFlow = card.type == TYPE_PICC && (termFunc & PosEmvCoreManager.SUPPORT_QPBOC) != 0
                && (qpboc.TerminalTransAttr[0] & 0x20) != 0;
        return qpbocFlow ? PosEmvErrCode.ERR_APP_SELQPBOC : PosEmvErrCode.ERR_APP_SELSTDPBOC;
    }

    @Override
    public int QPbocReadRecordData() {
        return needApp();
    }

    @Override
    public int QPbocReadPanByReadRecord() {
        return needApp();
    }

    @Override
    public int EmvDevDetectExt(int mode, int timeout, String extra) {
        return EmvDevDetect(mode, timeout);
    }

    /** Adds the data objects of a record to the transaction's data; returns their count. */
    @Override
    public int loadRecordToTlv(byte[] record, int recordLength, String extra) {
        List<Object[]> objects = parseTlv(record, recordLength);
        for (Object[] t : objects) {
            tlv.put((Integer) t[0], (byte[]) t[1]);
        }
        return objects.size();
    }
}
