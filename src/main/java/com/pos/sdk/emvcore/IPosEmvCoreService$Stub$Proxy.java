/*
 * Turns each call on the EMV core service interface into one Binder transaction against the remote
 * binder given to the constructor, which is the only state the class holds. Each method gets a
 * data Parcel from data() or data(...) and writes its arguments in a fixed order. It then hands
 * the Parcel to one reply reader, chosen by the return type: callVoid, callInt, callString,
 * callBytes, callLong, callTyped, or a direct read for arrays and out buffers. Each reader shown
 * here recycles the reply in a finally block. Parcelable arguments go through writeTyped, and
 * Parcelable results go through callTyped. Nothing here enforces an order between calls; each
 * method is an independent round trip.
 */
package com.pos.sdk.emvcore;

import static com.pos.sdk.emvcore.IPosEmvCoreService$Stub.*;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pos.sdk.utils.PosBinderProxy;
import com.pos.sdk.utils.PosByteArray;

/**
 * Client side of {@link IPosEmvCoreService}: each call writes the interface token and its
 * arguments in the order IPosEmvCoreService$Stub.onTransact reads them, transacts and waits, then
 * reads the result and any out values in the order onTransact writes them. A Parcelable argument
 * or result travels as a presence flag (0 for null) followed by its fields.
 */
class IPosEmvCoreService$Stub$Proxy extends PosBinderProxy implements IPosEmvCoreService {
    /**
     * The remote binder and the Stub's DESCRIPTOR are handed straight to PosBinderProxy, and every
     * method below sends through what the superclass keeps.
     */
    IPosEmvCoreService$Stub$Proxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    /**
     * Writes a presence int and then, only for a non-null value, whatever that value's
     * writeToParcel emits. A null PosEmvCapk therefore costs a single 0 and nothing else. The 0
     * passed as flags requests a plain write, not a return-value write. The receiving side must
     * read the same int before unparceling, or every later field shifts by four bytes.
     */
    private static void writeTyped(Parcel _data, Parcelable value) {
        if (value != null) {
            _data.writeInt(1);
            value.writeToParcel(_data, 0);
        } else {
            _data.writeInt(0);
        }
    }

    /**
     * For transactions whose interface method returns void, the reply is fetched only so it can be
     * recycled, and nothing in it is read.
     */
    private void callVoid(int code, Parcel _data) throws RemoteException {
        call(code, _data).recycle();
    }

    /**
     * Parcel.createByteArray reads a length and then that many bytes. A negative length yields
     * null, so getters such as EmvGetTacDefault or EmvGetTlvData can return null. The finally
     * block recycles the reply even when the read throws.
     */
    private byte[] callBytes(int code, Parcel _data) throws RemoteException {
        Parcel _reply = call(code, _data);
        try {
            return _reply.createByteArray();
        } finally {
            _reply.recycle();
        }
    }

    /**
     * Reads a full 64-bit value for the interface methods declared as long, EmvGetParamFileSize
     * and QPbocGetAvailableOffSpdAmt. Reading it with readInt would take only half of its eight
     * bytes.
     */
    private long callLong(int code, Parcel _data) throws RemoteException {
        Parcel _reply = call(code, _data);
        try {
            return _reply.readLong();
        } finally {
            _reply.recycle();
        }
    }

    /** A Parcelable result: its presence flag, then its fields; null when the flag is 0. */
    private <T> T callTyped(int code, Parcel _data, Parcelable.Creator<T> creator) throws RemoteException {
        // Reads the flag first, mirroring writeTyped. A non-zero flag makes the creator unparcel
        // the fields that follow, while a 0 returns null without touching the creator. For
        // example, EmvGetTermPara answered with flag 0 returns null to the caller.
        Parcel _reply = call(code, _data);
        try {
            return (0 != _reply.readInt()) ? creator.createFromParcel(_reply) : null;
        } finally {
            _reply.recycle();
        }
    }

    /**
     * A null listener is sent as a null binder rather than rejected here; otherwise the listener's
     * own binder is written, so the receiving side gets a live binder object, not a copy of data.
     */
    public void registerListener(IPosEmvCoreListener listener) throws RemoteException {
        Parcel _data = data();
        _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
        callVoid(TRANSACTION_registerListener, _data);
    }

    /**
     * Writes the listener exactly as registerListener does, so the same listener object yields the
     * same binder in both calls.
     */
    public void unregisterListener(IPosEmvCoreListener listener) throws RemoteException {
        Parcel _data = data();
        _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
        callVoid(TRANSACTION_unregisterListener, _data);
    }

    /**
     * The raw binder is written as given, null included, and EmvEnvRelease writes its argument the
     * same way.
     */
    public void EmvEnvInit(IBinder binder) throws RemoteException {
        Parcel _data = data();
        _data.writeStrongBinder(binder);
        callVoid(TRANSACTION_EmvEnvInit, _data);
    }

    public void EmvEnvRelease(IBinder binder) throws RemoteException {
        Parcel _data = data();
        _data.writeStrongBinder(binder);
        callVoid(TRANSACTION_EmvEnvRelease, _data);
    }

    /**
     * Because writeTyped encodes null as a lone 0, a null param still produces a well-formed
     * request, and the int status comes back through callInt.
     */
    public int EmvSetTermPara(PosEmvParam param) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, param);
        return callInt(TRANSACTION_EmvSetTermPara, _data);
    }

    /**
     * No arguments are added, so the Parcel from data() is sent unchanged, and the result may be
     * null when the reply's presence flag is 0.
     */
    public PosEmvParam EmvGetTermPara() throws RemoteException {
        return callTyped(TRANSACTION_EmvGetTermPara, data(), PosEmvParam.CREATOR);
    }

    /**
     * A single int argument is passed through data(...) instead of being written here, and many
     * one-int setters and queries below use the same shortcut.
     */
    public int EmvSetTermTransType(int transType) throws RemoteException {
        return callInt(TRANSACTION_EmvSetTermTransType, data(transType));
    }

    public int EmvGetTermTransType() throws RemoteException {
        return callInt(TRANSACTION_EmvGetTermTransType, data());
    }

    /**
     * Unlike EmvSetTermTransType, this setter returns nothing: callVoid discards the reply, so the
     * caller gets no status.
     */
    public void EmvSetTermFunc(int func) throws RemoteException {
        callVoid(TRANSACTION_EmvSetTermFunc, data(func));
    }

    /**
     * Parcel.writeString also encodes null, so a null tac is transmitted rather than failing
     * locally. The matching getter returns raw bytes, not the String that was set.
     */
    public int EmvSetTacDefault(String tac) throws RemoteException {
        Parcel _data = data();
        _data.writeString(tac);
        return callInt(TRANSACTION_EmvSetTacDefault, _data);
    }

    public byte[] EmvGetTacDefault() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetTacDefault, data());
    }

    public int EmvSetTacOnline(String tac) throws RemoteException {
        Parcel _data = data();
        _data.writeString(tac);
        return callInt(TRANSACTION_EmvSetTacOnline, _data);
    }

    public byte[] EmvGetTacOnline() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetTacOnline, data());
    }

    public int EmvSetTacDenial(String tac) throws RemoteException {
        Parcel _data = data();
        _data.writeString(tac);
        return callInt(TRANSACTION_EmvSetTacDenial, _data);
    }

    public byte[] EmvGetTacDenial() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetTacDenial, data());
    }

    public int EmvSetTerminalID(String terminalId) throws RemoteException {
        Parcel _data = data();
        _data.writeString(terminalId);
        return callInt(TRANSACTION_EmvSetTerminalID, _data);
    }

    /**
     * Terminal and merchant IDs come back as Strings through callString, whereas the TAC and
     * system-time getters return byte arrays.
     */
    public String EmvGetTerminalID() throws RemoteException {
        return callString(TRANSACTION_EmvGetTerminalID, data());
    }

    public int EmvSetMerchantID(String merchantId) throws RemoteException {
        Parcel _data = data();
        _data.writeString(merchantId);
        return callInt(TRANSACTION_EmvSetMerchantID, _data);
    }

    public String EmvGetMerchantID() throws RemoteException {
        return callString(TRANSACTION_EmvGetMerchantID, data());
    }

    /**
     * The time is set as a String but read back by EmvGetSysTime as bytes.
     */
    public int EmvSetSysTime(String time) throws RemoteException {
        Parcel _data = data();
        _data.writeString(time);
        return callInt(TRANSACTION_EmvSetSysTime, _data);
    }

    public byte[] EmvGetSysTime() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetSysTime, data());
    }

    /**
     * The Parcelable argument goes through writeTyped, the same shape as EmvSetTermPara, so a null
     * key is sent as a single 0.
     */
    public int EmvAddCapk(PosEmvCapk capk) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, capk);
        return callInt(TRANSACTION_EmvAddCapk, _data);
    }

    /**
     * The index is written before rid. Parcel.writeByte takes a full int slot, and rid carries its
     * own length prefix (-1 for null), so no separate length is sent. EmvDelCapkRevoc uses the
     * same layout.
     */
    public void EmvDelCapk(byte index, byte[] rid) throws RemoteException {
        Parcel _data = data();
        _data.writeByte(index);
        _data.writeByteArray(rid);
        callVoid(TRANSACTION_EmvDelCapk, _data);
    }

    public void EmvDelAllCapk() throws RemoteException {
        callVoid(TRANSACTION_EmvDelAllCapk, data());
    }

    /**
     * Unlike EmvAddCapk, this add returns nothing, so a rejected list cannot be seen from the
     * return value.
     */
    public void EmvAddCapkRevoc(PosEmvRevocList revocList) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, revocList);
        callVoid(TRANSACTION_EmvAddCapkRevoc, _data);
    }

    public void EmvDelCapkRevoc(byte index, byte[] rid) throws RemoteException {
        Parcel _data = data();
        _data.writeByte(index);
        _data.writeByteArray(rid);
        callVoid(TRANSACTION_EmvDelCapkRevoc, _data);
    }

    public int EmvAddTermSptApp(PosEmvAppList app) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, app);
        return callInt(TRANSACTION_EmvAddTermSptApp, _data);
    }

    public int EmvDelAllTermSptApp() throws RemoteException {
        return callInt(TRANSACTION_EmvDelAllTermSptApp, data());
    }

    /**
     * An explicit aidLength follows the array, even though writeByteArray has already recorded
     * aid's size. The two values are independent, so aidLength is sent as given even if it differs
     * from aid.length.
     */
    public int EmvDelTermSptApp(byte[] aid, int aidLength) throws RemoteException {
        Parcel _data = data();
        _data.writeByteArray(aid);
        _data.writeInt(aidLength);
        return callInt(TRANSACTION_EmvDelTermSptApp, _data);
    }

    /**
     * The whole array is sent with its own length prefix. Add and delete take the same byte-array
     * form, and EmvDelAllExceptionFile takes no argument at all.
     */
    public void EmvAddExceptionFile(byte[] exceptionFile) throws RemoteException {
        Parcel _data = data();
        _data.writeByteArray(exceptionFile);
        callVoid(TRANSACTION_EmvAddExceptionFile, _data);
    }

    public void EmvDelExceptionFile(byte[] exceptionFile) throws RemoteException {
        Parcel _data = data();
        _data.writeByteArray(exceptionFile);
        callVoid(TRANSACTION_EmvDelExceptionFile, _data);
    }

    public void EmvDelAllExceptionFile() throws RemoteException {
        callVoid(TRANSACTION_EmvDelAllExceptionFile, data());
    }

    public int EmvGetExceptionFileCount() throws RemoteException {
        return callInt(TRANSACTION_EmvGetExceptionFileCount, data());
    }

    public int EmvCheckException() throws RemoteException {
        return callInt(TRANSACTION_EmvCheckException, data());
    }

    /**
     * Three ints go through data(...), and their order first, second, third must match what the
     * receiving side reads.
     */
    public int EmvSelectAppForLog(int first, int second, int third) throws RemoteException {
        return callInt(TRANSACTION_EmvSelectAppForLog, data(first, second, third));
    }

    public int EmvSetAppSelFlag(int flag) throws RemoteException {
        return callInt(TRANSACTION_EmvSetAppSelFlag, data(flag));
    }

    public int EmvGetAppSelFlag() throws RemoteException {
        return callInt(TRANSACTION_EmvGetAppSelFlag, data());
    }

    public int EmvCreateAppList(int mode) throws RemoteException {
        return callInt(TRANSACTION_EmvCreateAppList, data(mode));
    }

    public int EmvGetAppListNum() throws RemoteException {
        return callInt(TRANSACTION_EmvGetAppListNum, data());
    }

    public String EmvGetAppName(int index) throws RemoteException {
        return callString(TRANSACTION_EmvGetAppName, data(index));
    }

    /**
     * mode comes before timeout; EmvDevDetectExt writes the same pair in the same order and then
     * appends a String.
     */
    public int EmvDevDetect(int mode, int timeout) throws RemoteException {
        return callInt(TRANSACTION_EmvDevDetect, data(mode, timeout));
    }

    /**
     * Parcel.createTypedArray reads a count, where a negative count gives null, and then each
     * element behind its own presence flag. Both the array and individual entries can therefore be
     * null. The reply is recycled in finally, as in the helper readers.
     */
    public PosEmvAppList[] EmvGetReadyAppList() throws RemoteException {
        Parcel _reply = call(TRANSACTION_EmvGetReadyAppList, data());
        try {
            return _reply.createTypedArray(PosEmvAppList.CREATOR);
        } finally {
            _reply.recycle();
        }
    }

    public int EmvSelectApp(int index, int mode) throws RemoteException {
        return callInt(TRANSACTION_EmvSelectApp, data(index, mode));
    }

    public int EmvCardAuth() throws RemoteException {
        return callInt(TRANSACTION_EmvCardAuth, data());
    }

    public int PiccSelectAppNoGPO(int index) throws RemoteException {
        return callInt(TRANSACTION_PiccSelectAppNoGPO, data(index));
    }

    public int PiccDoGPOAfterFlashCard() throws RemoteException {
        return callInt(TRANSACTION_PiccDoGPOAfterFlashCard, data());
    }

    public int QPbocFlashCardReadPan() throws RemoteException {
        return callInt(TRANSACTION_QPbocFlashCardReadPan, data());
    }

    public int QPbocFlashCardReadLastRecord() throws RemoteException {
        return callInt(TRANSACTION_QPbocFlashCardReadLastRecord, data());
    }

    public int EmvGetCvmList(byte[] cvmList) throws RemoteException {
        Parcel _data = data();
        // Only the capacity is sent, with -1 standing for null, and never the contents, because
        // cvmList serves as an output buffer. For example, a 252-byte buffer sends 252.
        _data.writeInt((cvmList != null) ? cvmList.length : -1);
        Parcel _reply = call(TRANSACTION_EmvGetCvmList, _data);
        try {
            // The int result comes before the array in the reply, and this read order must stay
            // fixed or both values are misparsed.
            int _result = _reply.readInt();
            if (cvmList != null) {
                // Fills cvmList in place. Parcel.readByteArray with an existing array expects the
                // incoming length to equal cvmList.length and throws a RuntimeException otherwise.
                // With a null cvmList, the array part of the reply is left unread.
                _reply.readByteArray(cvmList);
            }
            return _result;
        } finally {
            _reply.recycle();
        }
    }

    public int EmvCheckTermSuptPrint() throws RemoteException {
        return callInt(TRANSACTION_EmvCheckTermSuptPrint, data());
    }

    /**
     * Most setters in this block return an int status through callInt. EmvSetForcePrint and
     * EmvSetTransChannel return nothing, and the server address and port setters take Strings.
     */
    public int EmvGetMaxTargetPer() throws RemoteException {
        return callInt(TRANSACTION_EmvGetMaxTargetPer, data());
    }

    public int EmvSetMaxTargetPer(int maxTargetPer) throws RemoteException {
        return callInt(TRANSACTION_EmvSetMaxTargetPer, data(maxTargetPer));
    }

    public int EmvGetTargetPer() throws RemoteException {
        return callInt(TRANSACTION_EmvGetTargetPer, data());
    }

    public int EmvSetTargetPer(int targetPer) throws RemoteException {
        return callInt(TRANSACTION_EmvSetTargetPer, data(targetPer));
    }

    public int EmvGetFloorLimit() throws RemoteException {
        return callInt(TRANSACTION_EmvGetFloorLimit, data());
    }

    public int EmvSetFloorLimit(int floorLimit) throws RemoteException {
        return callInt(TRANSACTION_EmvSetFloorLimit, data(floorLimit));
    }

    public int EmvGetThreshold() throws RemoteException {
        return callInt(TRANSACTION_EmvGetThreshold, data());
    }

    public int EmvSetThreshold(int threshold) throws RemoteException {
        return callInt(TRANSACTION_EmvSetThreshold, data(threshold));
    }

    public String EmvGetServerIp() throws RemoteException {
        return callString(TRANSACTION_EmvGetServerIp, data());
    }

    public void EmvSetServerIp(String ip) throws RemoteException {
        Parcel _data = data();
        _data.writeString(ip);
        callVoid(TRANSACTION_EmvSetServerIp, _data);
    }

    /**
     * The port travels as a String both ways, not as an int.
     */
    public String EmvGetServerPort() throws RemoteException {
        return callString(TRANSACTION_EmvGetServerPort, data());
    }

    public void EmvSetServerPort(String port) throws RemoteException {
        Parcel _data = data();
        _data.writeString(port);
        callVoid(TRANSACTION_EmvSetServerPort, _data);
    }

    public int EmvGetForceOnline() throws RemoteException {
        return callInt(TRANSACTION_EmvGetForceOnline, data());
    }

    public int EmvSetForceOnline(int forceOnline) throws RemoteException {
        return callInt(TRANSACTION_EmvSetForceOnline, data(forceOnline));
    }

    public int EmvGetLanguage() throws RemoteException {
        return callInt(TRANSACTION_EmvGetLanguage, data());
    }

    public int EmvSetLanguage(int language) throws RemoteException {
        return callInt(TRANSACTION_EmvSetLanguage, data(language));
    }

    public int EmvGetProcOpt() throws RemoteException {
        return callInt(TRANSACTION_EmvGetProcOpt, data());
    }

    public int EmvGetForcePrint() throws RemoteException {
        return callInt(TRANSACTION_EmvGetForcePrint, data());
    }

    public void EmvSetForcePrint(int forcePrint) throws RemoteException {
        callVoid(TRANSACTION_EmvSetForcePrint, data(forcePrint));
    }

    public int EmvGetTransChannel() throws RemoteException {
        return callInt(TRANSACTION_EmvGetTransChannel, data());
    }

    public void EmvSetTransChannel(int channel) throws RemoteException {
        callVoid(TRANSACTION_EmvSetTransChannel, data(channel));
    }

    public int EmvGetBatchCapture() throws RemoteException {
        return callInt(TRANSACTION_EmvGetBatchCapture, data());
    }

    public int EmvSetBatchCapture(int batchCapture) throws RemoteException {
        return callInt(TRANSACTION_EmvSetBatchCapture, data(batchCapture));
    }

    /**
     * May return null when the reply flag is 0. EmvSetEcPara sends its argument through
     * writeTyped, so a null param is sent as a lone 0.
     */
    public PosEmvTmecParam EmvGetEcPara() throws RemoteException {
        return callTyped(TRANSACTION_EmvGetEcPara, data(), PosEmvTmecParam.CREATOR);
    }

    public void EmvSetEcPara(PosEmvTmecParam param) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, param);
        callVoid(TRANSACTION_EmvSetEcPara, _data);
    }

    /**
     * The balance limit is set through a void call, with no status to check, while the getter
     * returns it through callInt.
     */
    public void EmvSetEcBalanceLimit(int limit) throws RemoteException {
        callVoid(TRANSACTION_EmvSetEcBalanceLimit, data(limit));
    }

    public int EmvGetEcBalanceLimit() throws RemoteException {
        return callInt(TRANSACTION_EmvGetEcBalanceLimit, data());
    }

    /**
     * The terminal info round-trips as a Parcelable in both directions, using callTyped here and
     * writeTyped in the setter.
     */
    public PosTermInfo EmvGetTermInfo() throws RemoteException {
        return callTyped(TRANSACTION_EmvGetTermInfo, data(), PosTermInfo.CREATOR);
    }

    public void EmvSetTermInfo(PosTermInfo info) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, info);
        callVoid(TRANSACTION_EmvSetTermInfo, _data);
    }

    /**
     * The default Tdol has two parts: an int set here, and a String set through
     * EmvSetDefaultTdolValue whose getter returns bytes. The Ddol methods below mirror this split.
     */
    public int EmvSetDefaultTdol(int tdol) throws RemoteException {
        return callInt(TRANSACTION_EmvSetDefaultTdol, data(tdol));
    }

    public int EmvGetDefaultTdol() throws RemoteException {
        return callInt(TRANSACTION_EmvGetDefaultTdol, data());
    }

    public int EmvSetDefaultTdolValue(String value) throws RemoteException {
        Parcel _data = data();
        _data.writeString(value);
        return callInt(TRANSACTION_EmvSetDefaultTdolValue, _data);
    }

    public byte[] EmvGetDefaultTdolValue() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetDefaultTdolValue, data());
    }

    public int EmvSetDefaultDdol(int ddol) throws RemoteException {
        return callInt(TRANSACTION_EmvSetDefaultDdol, data(ddol));
    }

    public int EmvGetDefaultDdol() throws RemoteException {
        return callInt(TRANSACTION_EmvGetDefaultDdol, data());
    }

    public int EmvSetDefaultDdolValue(String value) throws RemoteException {
        Parcel _data = data();
        _data.writeString(value);
        return callInt(TRANSACTION_EmvSetDefaultDdolValue, _data);
    }

    public byte[] EmvGetDefaultDdolValue() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetDefaultDdolValue, data());
    }

    /**
     * The only argument is the file type int, and the size comes back as a long through callLong.
     */
    public long EmvGetParamFileSize(int fileType) throws RemoteException {
        return callLong(TRANSACTION_EmvGetParamFileSize, data(fileType));
    }

    public int EmvAddSmCapk(PosEmvSmCapk capk) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, capk);
        return callInt(TRANSACTION_EmvAddSmCapk, _data);
    }

    public int EmvSetQPbocParam(PosEmvQPbocParam param) throws RemoteException {
        Parcel _data = data();
        writeTyped(_data, param);
        return callInt(TRANSACTION_EmvSetQPbocParam, _data);
    }

    public PosEmvQPbocParam EmvGetQPbocParam() throws RemoteException {
        return callTyped(TRANSACTION_EmvGetQPbocParam, data(), PosEmvQPbocParam.CREATOR);
    }

    /**
     * amount is written before otherAmount, so swapping the arguments swaps the values the
     * receiving side reads. Either may be null, since writeString encodes null.
     */
    public int EmvInputAmt(String amount, String otherAmount) throws RemoteException {
        Parcel _data = data();
        _data.writeString(amount);
        _data.writeString(otherAmount);
        return callInt(TRANSACTION_EmvInputAmt, _data);
    }

    public int EmvPreProc(String data) throws RemoteException {
        // The parameter named data does not hide the method: Java keeps method and variable names
        // apart, so data() still calls the inherited method.
        Parcel _data = data();
        _data.writeString(data);
        return callInt(TRANSACTION_EmvPreProc, _data);
    }

    public int EmvDoHolderVerify() throws RemoteException {
        return callInt(TRANSACTION_EmvDoHolderVerify, data());
    }

    public int EmvProcRestric() throws RemoteException {
        return callInt(TRANSACTION_EmvProcRestric, data());
    }

    /**
     * Returns nothing, so the outcome of this step is not reported through the return value.
     */
    public void EmvRiskManagement() throws RemoteException {
        callVoid(TRANSACTION_EmvRiskManagement, data());
    }

    public int EmvTermActAnalyse() throws RemoteException {
        return callInt(TRANSACTION_EmvTermActAnalyse, data());
    }

    public int EmvGetEcBalance() throws RemoteException {
        return callInt(TRANSACTION_EmvGetEcBalance, data());
    }

    /**
     * The tag is passed as an int, and the result can be null, because callBytes returns null for
     * a negative length.
     */
    public byte[] EmvGetTlvData(int tag) throws RemoteException {
        return callBytes(TRANSACTION_EmvGetTlvData, data(tag));
    }

    public int EmvPiccTermProc() throws RemoteException {
        return callInt(TRANSACTION_EmvPiccTermProc, data());
    }

    public int EmvReadRecordData() throws RemoteException {
        return callInt(TRANSACTION_EmvReadRecordData, data());
    }

    public String EmvReadCardLog(int index) throws RemoteException {
        return callString(TRANSACTION_EmvReadCardLog, data(index));
    }

    public String QPbocReadCardLog(int index) throws RemoteException {
        return callString(TRANSACTION_QPbocReadCardLog, data(index));
    }

    public int EmvReadEcBalance() throws RemoteException {
        return callInt(TRANSACTION_EmvReadEcBalance, data());
    }

    /**
     * Returns the selected track's bytes, or null. EmvClearMagData takes the same track int.
     */
    public byte[] EmvReadMagData(int track) throws RemoteException {
        return callBytes(TRANSACTION_EmvReadMagData, data(track));
    }

    public void EmvClearMagData(int track) throws RemoteException {
        callVoid(TRANSACTION_EmvClearMagData, data(track));
    }

    public int EmvOnlineTrans(int onlineResult, byte[] responseCode, byte[] issuerAuthData, int issuerAuthDataLength, byte[] script, int scriptLength, byte[] authCode, int authCodeLength) throws RemoteException {
        Parcel _data = data();
        // Write order: onlineResult, responseCode, issuerAuthData and its length, script and its
        // length, authCode and its length. responseCode alone has no explicit length. Each array
        // already carries its own size prefix, so a 10-byte issuerAuthData with
        // issuerAuthDataLength 8 sends 10 in the prefix and 8 after it.
        _data.writeInt(onlineResult);
        _data.writeByteArray(responseCode);
        _data.writeByteArray(issuerAuthData);
        _data.writeInt(issuerAuthDataLength);
        _data.writeByteArray(script);
        _data.writeInt(scriptLength);
        _data.writeByteArray(authCode);
        _data.writeInt(authCodeLength);
        return callInt(TRANSACTION_EmvOnlineTrans, _data);
    }

    /**
     * These result setters are void and send one int each through data(...), so no status comes
     * back to the caller.
     */
    public void EmvSetPlainVerifyResult(int result) throws RemoteException {
        callVoid(TRANSACTION_EmvSetPlainVerifyResult, data(result));
    }

    public void EmvSetOnlinePinResult(int result) throws RemoteException {
        callVoid(TRANSACTION_EmvSetOnlinePinResult, data(result));
    }

    public void EmvSetFingerResult(int result) throws RemoteException {
        callVoid(TRANSACTION_EmvSetFingerResult, data(result));
    }

    public void EmvSetEncryPinResult(int result) throws RemoteException {
        callVoid(TRANSACTION_EmvSetEncryPinResult, data(result));
    }

    public void EmvSetCertVerifyResult(int result) throws RemoteException {
        callVoid(TRANSACTION_EmvSetCertVerifyResult, data(result));
    }

    /**
     * The PIN block is written with its length prefix, and a null array is sent as -1 rather than
     * rejected here.
     */
    public void EmvSetOnlinePinBlk(byte[] pinBlock) throws RemoteException {
        Parcel _data = data();
        _data.writeByteArray(pinBlock);
        callVoid(TRANSACTION_EmvSetOnlinePinBlk, _data);
    }

    public byte[] EmvGetScriptResult() throws RemoteException {
        return callBytes(TRANSACTION_EmvGetScriptResult, data());
    }

    public String EmvGetCheckSum() throws RemoteException {
        return callString(TRANSACTION_EmvGetCheckSum, data());
    }

    public void EmvDevRelease() throws RemoteException {
        callVoid(TRANSACTION_EmvDevRelease, data());
    }

    public int EmvVerifyFinger(byte[] data, int dataLength, PosByteArray output, PosByteArray extraOutput) throws RemoteException {
        Parcel _data = data();
        // output and extraOutput are never written to the request. They go to result(...) together
        // with the reply, and result(...) produces the int that is returned. The data() call works
        // despite the parameter named data, as in EmvPreProc.
        _data.writeByteArray(data);
        _data.writeInt(dataLength);
        return result(call(TRANSACTION_EmvVerifyFinger, _data), output, extraOutput);
    }

    public int EmvTransProc() throws RemoteException {
        return callInt(TRANSACTION_EmvTransProc, data());
    }

    public int EmvGetTermPinPassStatus() throws RemoteException {
        return callInt(TRANSACTION_EmvGetTermPinPassStatus, data());
    }

    public int EmvIfAdviceNeed() throws RemoteException {
        return callInt(TRANSACTION_EmvIfAdviceNeed, data());
    }

    public int QPbocTrans() throws RemoteException {
        return callInt(TRANSACTION_QPbocTrans, data());
    }

    public int QPbocIfOffToOnline() throws RemoteException {
        return callInt(TRANSACTION_QPbocIfOffToOnline, data());
    }

    public int QPbocFdda() throws RemoteException {
        return callInt(TRANSACTION_QPbocFdda, data());
    }

    public int QPbocDoCvm() throws RemoteException {
        return callInt(TRANSACTION_QPbocDoCvm, data());
    }

    /**
     * A long result read through callLong, like EmvGetParamFileSize.
     */
    public long QPbocGetAvailableOffSpdAmt() throws RemoteException {
        return callLong(TRANSACTION_QPbocGetAvailableOffSpdAmt, data());
    }

    /**
     * The attributes are sent as a length-prefixed array, and the getter returns bytes that may be
     * null.
     */
    public void QPbocSetTerminalTransAttr(byte[] attributes) throws RemoteException {
        Parcel _data = data();
        _data.writeByteArray(attributes);
        callVoid(TRANSACTION_QPbocSetTerminalTransAttr, _data);
    }

    public byte[] QPbocGetTerminalTransAttr() throws RemoteException {
        return callBytes(TRANSACTION_QPbocGetTerminalTransAttr, data());
    }

    public int EmvCheckPinCnt() throws RemoteException {
        return callInt(TRANSACTION_EmvCheckPinCnt, data());
    }

    public int QPbocTerminalProcess() throws RemoteException {
        return callInt(TRANSACTION_QPbocTerminalProcess, data());
    }

    public int QPbocReadRecordData() throws RemoteException {
        return callInt(TRANSACTION_QPbocReadRecordData, data());
    }

    public int QPbocReadPanByReadRecord() throws RemoteException {
        return callInt(TRANSACTION_QPbocReadPanByReadRecord, data());
    }

    public int EmvDevDetectExt(int mode, int timeout, String extra) throws RemoteException {
        Parcel _data = data();
        // mode and timeout are written here directly rather than through data(...), in the same
        // order as EmvDevDetect, followed by the extra String.
        _data.writeInt(mode);
        _data.writeInt(timeout);
        _data.writeString(extra);
        return callInt(TRANSACTION_EmvDevDetectExt, _data);
    }

    public int loadRecordToTlv(byte[] record, int recordLength, String extra) throws RemoteException {
        Parcel _data = data();
        // record is written first, then its explicit length, then extra. As in EmvDelTermSptApp,
        // the length is sent in addition to the array's own size prefix.
        _data.writeByteArray(record);
        _data.writeInt(recordLength);
        _data.writeString(extra);
        return callInt(TRANSACTION_loadRecordToTlv, _data);
    }
}
