/*
 * Stands in for the terminal's EMV core service "com.pos.service.emvcore". It is no EMV kernel: it
 * keeps the terminal parameters, AIDs, CAPKs and exception file it is given, holds at most one card
 * (see insert) whose applications, data objects, tracks, log and answers it was set to hold,
 * reports detection to its listeners, and answers each step of a transaction from that data: the
 * candidate list is the card's AIDs that a terminal AID prefixes; the cryptograms, the CVM list and
 * result and the script result are the ones the card was set to give, but a host decline gets an
 * AAC.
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
import com.pos.sdk.emvcore.PosEmvErrCode;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosEmvQPbocParam;
import com.pos.sdk.emvcore.PosEmvRevocList;
import com.pos.sdk.emvcore.PosEmvSmCapk;
import com.pos.sdk.emvcore.PosEmvTmecParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.pos.sdk.utils.PosByteArray;
import com.renletro.ba.HexUtil2;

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
        int[] acs = {};
        byte[] cvms = {};
        int cvmResult;
        byte[] scriptResult;

        /** type is TYPE_ICC, TYPE_PICC or TYPE_MAG. */
        public Card(int type) {
            this.type = type;
        }

        /** An application on the card, in the card's order. */
        public Card app(String aidHex, String label) {
            aids.add(HexUtil2.hexToBytes(aidHex));
            labels.add(label);
            return this;
        }

        /**
         * A data object of the applications, such as 5A (PAN) or 9F26 (cryptogram), or one the
         * kernel holds for the card, such as 95 (TVR) or 9B (TSI).
         */
        public Card tag(int tag, String valueHex) {
            tags.put(tag, HexUtil2.hexToBytes(valueHex));
            return this;
        }

        /** The cryptogram information (AAC, TC or ARQC) the card gives at each GENERATE AC. */
        public Card ac(int... cids) {
            acs = cids;
            return this;
        }

        /** The card's CVM list (method codes) and the result of cardholder verification. */
        public Card cvm(String methodsHex, int result) {
            cvms = HexUtil2.hexToBytes(methodsHex);
            cvmResult = result;
            return this;
        }

        /** The issuer script result the card gives once online. */
        public Card scriptResult(String resultHex) {
            scriptResult = HexUtil2.hexToBytes(resultHex);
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
    private byte[] scriptResult;

    public EmvCoreService() {
        newTransaction();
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
        candidates.clear();
        candidateNames.clear();
        selected = null;
        scriptResult = null;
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

    private int needApp() {
        return selected != null ? 0 : PosEmvErrCode.EMV_NO_APP;
    }

    /** The card's cryptogram at its n-th GENERATE AC (0 the first); AAC past those it was set to give. */
    private int cid(int n) {
        return (card != null && n < card.acs.length) ? card.acs[n] : AAC;
    }

    /** GENERATE AC: the card's n-th cryptogram, kept as 9F27. */
    private int generateAc(int n) {
        int cid = cid(n);
        tlv.put(0x9F27, new byte[] {(byte) cid});
        return cid;
    }

    private int cvmResult() {
        return card != null ? card.cvmResult : PosEmvErrCode.ICC_RESET_ERR;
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
        set("TermFunc", func);
    }

    @Override
    public int EmvSetTacDefault(String tac) {
        return set("TacDefault", HexUtil2.hexToBytes(tac));
    }

    @Override
    public byte[] EmvGetTacDefault() {
        return (byte[]) settings.get("TacDefault");
    }

    @Override
    public int EmvSetTacOnline(String tac) {
        return set("TacOnline", HexUtil2.hexToBytes(tac));
    }

    @Override
    public byte[] EmvGetTacOnline() {
        return (byte[]) settings.get("TacOnline");
    }

    @Override
    public int EmvSetTacDenial(String tac) {
        return set("TacDenial", HexUtil2.hexToBytes(tac));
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
        return set("SysTime", HexUtil2.hexToBytes(time));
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

    /** Offline data authentication: the card passes it. */
    @Override
    public int EmvCardAuth() {
        return needApp();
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

    /** Fills cvmList with the method codes of the card's CVM list; returns their count. */
    @Override
    public int EmvGetCvmList(byte[] cvmList) {
        byte[] methods = card != null ? card.cvms : new byte[0];
        if (cvmList != null) {
            System.arraycopy(methods, 0, cvmList, 0, Math.min(methods.length, cvmList.length));
        }
        return methods.length;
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
        return set("DefaultTdolValue", HexUtil2.hexToBytes(value));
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
        return set("DefaultDdolValue", HexUtil2.hexToBytes(value));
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
        tlv.put(0x9A, HexUtil2.hexToBytes(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date())));
        tlv.put(0x9C, new byte[1]);
        return EmvInputAmt(data, null);
    }

    /** The card's CVM result. */
    @Override
    public int EmvDoHolderVerify() {
        return cvmResult();
    }

    @Override
    public int EmvProcRestric() {
        return needApp();
    }

    /** The card's cryptograms (Card.ac) stand for the terminal's risk management. */
    @Override
    public void EmvRiskManagement() {
    }

    /** The terminal asks for the cryptogram the card will give first. */
    @Override
    public int EmvTermActAnalyse() {
        return selected == null ? PosEmvErrCode.EMV_NO_APP : emvCode(cid(0));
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
     * Keeps the host's response code (8A) and authorisation code (89); the card then gives its
     * second cryptogram and its script result. A non-zero onlineResult (the host declined) gets the
     * card's AAC and the denial code.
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
        scriptResult = card != null ? card.scriptResult : null;
        if (onlineResult != 0) {
            tlv.put(0x9F27, new byte[] {AAC});
            return PosEmvErrCode.EMV_DENIAL;
        }
        return emvCode(generateAc(1));
    }

    /** The entries of the cardholder: the card's CVM result stands for them. */
    @Override
    public void EmvSetPlainVerifyResult(int result) {
    }

    @Override
    public void EmvSetOnlinePinResult(int result) {
    }

    @Override
    public void EmvSetFingerResult(int result) {
    }

    @Override
    public void EmvSetEncryPinResult(int result) {
    }

    @Override
    public void EmvSetCertVerifyResult(int result) {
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

    /** The card's first cryptogram. */
    @Override
    public int EmvTransProc() {
        return selected == null ? PosEmvErrCode.EMV_NO_APP : emvCode(generateAc(0));
    }

    @Override
    public int EmvGetTermPinPassStatus() {
        return 0;
    }

    @Override
    public int EmvIfAdviceNeed() {
        return 0;
    }

    /** The card's first cryptogram: 0 declined (AAC), 1 offline approved (TC), 2 online (ARQC). */
    @Override
    public int QPbocTrans() {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        int cid = generateAc(0);
        return cid == TC ? 1 : cid == ARQC ? 2 : 0;
    }

    /** After a failed offline transaction: online when the card's next cryptogram is an ARQC. */
    @Override
    public int QPbocIfOffToOnline() {
        return cid(1) == ARQC ? PosEmvErrCode.ERR_APP_NEEDTOONLINETRANS : PosEmvErrCode.ERR_APP_TRANSDENIL;
    }

    /** fDDA: the card passes it. */
    @Override
    public int QPbocFdda() {
        return selected == null ? PosEmvErrCode.ERR_APP_DDAFAILED : 0;
    }

    /** The card's CVM result. */
    @Override
    public int QPbocDoCvm() {
        return cvmResult();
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

    /** qPBOC for a contactless card, else the standard PBOC flow. */
    @Override
    public int QPbocTerminalProcess() {
        if (selected == null) {
            return PosEmvErrCode.EMV_NO_APP;
        }
        return card != null && card.type == TYPE_PICC ? PosEmvErrCode.ERR_APP_SELQPBOC : PosEmvErrCode.ERR_APP_SELSTDPBOC;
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
