/*
 * Binder contract declared as an IInterface, so every method can cross a process boundary and
 * declares RemoteException. It covers listener registration, environment setup and release, and
 * terminal parameter setters and getters. It also covers key, application and exception-file
 * lists, plus a series of transaction steps that mostly report an int result. Listeners passed to
 * registerListener are IPosEmvCoreListener binders, which give the service a channel to call back
 * on. Several settings are written as String but read back as byte[], so a value does not
 * round-trip in the same type.
 */
package com.pos.sdk.emvcore;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.pos.sdk.utils.PosByteArray;

public interface IPosEmvCoreService extends IInterface {
    /**
     * Registration and removal take the same listener type, so a caller keeps the object it
     * registered in order to remove it later.
     */
    void registerListener(IPosEmvCoreListener listener) throws RemoteException;

    void unregisterListener(IPosEmvCoreListener listener) throws RemoteException;

    /**
     * EmvEnvInit and EmvEnvRelease both take an IBinder rather than a listener, so the caller
     * passes a raw binder handle to each.
     */
    void EmvEnvInit(IBinder binder) throws RemoteException;

    void EmvEnvRelease(IBinder binder) throws RemoteException;

    /**
     * Setting returns an int status, while reading returns a PosEmvParam object rather than a
     * status.
     */
    int EmvSetTermPara(PosEmvParam param) throws RemoteException;

    PosEmvParam EmvGetTermPara() throws RemoteException;

    int EmvSetTermTransType(int transType) throws RemoteException;

    int EmvGetTermTransType() throws RemoteException;

    void EmvSetTermFunc(int func) throws RemoteException;

    /**
     * The three TAC setters take a String while the matching getters return byte[], so callers
     * converting between them must agree on the encoding.
     */
    int EmvSetTacDefault(String tac) throws RemoteException;

    byte[] EmvGetTacDefault() throws RemoteException;

    int EmvSetTacOnline(String tac) throws RemoteException;

    byte[] EmvGetTacOnline() throws RemoteException;

    int EmvSetTacDenial(String tac) throws RemoteException;

    byte[] EmvGetTacDenial() throws RemoteException;

    int EmvSetTerminalID(String terminalId) throws RemoteException;

    String EmvGetTerminalID() throws RemoteException;

    int EmvSetMerchantID(String merchantId) throws RemoteException;

    String EmvGetMerchantID() throws RemoteException;

    int EmvSetSysTime(String time) throws RemoteException;

    byte[] EmvGetSysTime() throws RemoteException;

    /**
     * Adding a key returns an int status, while EmvDelCapk and EmvDelAllCapk return void. Single
     * deletes here and in EmvDelCapkRevoc address a key by a one-byte index plus an rid array.
     */
    int EmvAddCapk(PosEmvCapk capk) throws RemoteException;

    void EmvDelCapk(byte index, byte[] rid) throws RemoteException;

    void EmvDelAllCapk() throws RemoteException;

    void EmvAddCapkRevoc(PosEmvRevocList revocList) throws RemoteException;

    void EmvDelCapkRevoc(byte index, byte[] rid) throws RemoteException;

    int EmvAddTermSptApp(PosEmvAppList app) throws RemoteException;

    int EmvDelAllTermSptApp() throws RemoteException;

    /**
     * Deleting one entry takes an aid array together with a separate int length, so the caller
     * supplies both.
     */
    int EmvDelTermSptApp(byte[] aid, int aidLength) throws RemoteException;

    /**
     * Entries are added and removed in the same byte[] form, and EmvGetExceptionFileCount returns
     * their number as an int.
     */
    void EmvAddExceptionFile(byte[] exceptionFile) throws RemoteException;

    void EmvDelExceptionFile(byte[] exceptionFile) throws RemoteException;

    void EmvDelAllExceptionFile() throws RemoteException;

    int EmvGetExceptionFileCount() throws RemoteException;

    int EmvCheckException() throws RemoteException;

    int EmvSelectAppForLog(int first, int second, int third) throws RemoteException;

    int EmvSetAppSelFlag(int flag) throws RemoteException;

    int EmvGetAppSelFlag() throws RemoteException;

    /**
     * These list calls address applications by int position, and EmvSelectApp takes an index plus
     * a mode.
     */
    int EmvCreateAppList(int mode) throws RemoteException;

    int EmvGetAppListNum() throws RemoteException;

    String EmvGetAppName(int index) throws RemoteException;

    int EmvDevDetect(int mode, int timeout) throws RemoteException;

    PosEmvAppList[] EmvGetReadyAppList() throws RemoteException;

    int EmvSelectApp(int index, int mode) throws RemoteException;

    int EmvCardAuth() throws RemoteException;

    int PiccSelectAppNoGPO(int index) throws RemoteException;

    int PiccDoGPOAfterFlashCard() throws RemoteException;

    int QPbocFlashCardReadPan() throws RemoteException;

    int QPbocFlashCardReadLastRecord() throws RemoteException;

    int EmvGetCvmList(byte[] cvmList) throws RemoteException;

    int EmvCheckTermSuptPrint() throws RemoteException;

    /**
     * Each get/set pair here exchanges a plain int, and each setter returns an int status.
     */
    int EmvGetMaxTargetPer() throws RemoteException;

    int EmvSetMaxTargetPer(int maxTargetPer) throws RemoteException;

    int EmvGetTargetPer() throws RemoteException;

    int EmvSetTargetPer(int targetPer) throws RemoteException;

    int EmvGetFloorLimit() throws RemoteException;

    int EmvSetFloorLimit(int floorLimit) throws RemoteException;

    int EmvGetThreshold() throws RemoteException;

    int EmvSetThreshold(int threshold) throws RemoteException;

    /**
     * The server address and port are both Strings and their setters return void, so no status
     * comes back; a failure can only surface as an exception.
     */
    String EmvGetServerIp() throws RemoteException;

    void EmvSetServerIp(String ip) throws RemoteException;

    String EmvGetServerPort() throws RemoteException;

    void EmvSetServerPort(String port) throws RemoteException;

    int EmvGetForceOnline() throws RemoteException;

    int EmvSetForceOnline(int forceOnline) throws RemoteException;

    int EmvGetLanguage() throws RemoteException;

    int EmvSetLanguage(int language) throws RemoteException;

    int EmvGetProcOpt() throws RemoteException;

    int EmvGetForcePrint() throws RemoteException;

    void EmvSetForcePrint(int forcePrint) throws RemoteException;

    int EmvGetTransChannel() throws RemoteException;

    void EmvSetTransChannel(int channel) throws RemoteException;

    int EmvGetBatchCapture() throws RemoteException;

    int EmvSetBatchCapture(int batchCapture) throws RemoteException;

    PosEmvTmecParam EmvGetEcPara() throws RemoteException;

    void EmvSetEcPara(PosEmvTmecParam param) throws RemoteException;

    void EmvSetEcBalanceLimit(int limit) throws RemoteException;

    int EmvGetEcBalanceLimit() throws RemoteException;

    PosTermInfo EmvGetTermInfo() throws RemoteException;

    void EmvSetTermInfo(PosTermInfo info) throws RemoteException;

    int EmvSetDefaultTdol(int tdol) throws RemoteException;

    int EmvGetDefaultTdol() throws RemoteException;

    int EmvSetDefaultTdolValue(String value) throws RemoteException;

    byte[] EmvGetDefaultTdolValue() throws RemoteException;

    int EmvSetDefaultDdol(int ddol) throws RemoteException;

    int EmvGetDefaultDdol() throws RemoteException;

    int EmvSetDefaultDdolValue(String value) throws RemoteException;

    byte[] EmvGetDefaultDdolValue() throws RemoteException;

    /**
     * One of only two methods that return long; the other is QPbocGetAvailableOffSpdAmt.
     */
    long EmvGetParamFileSize(int fileType) throws RemoteException;

    int EmvAddSmCapk(PosEmvSmCapk capk) throws RemoteException;

    int EmvSetQPbocParam(PosEmvQPbocParam param) throws RemoteException;

    PosEmvQPbocParam EmvGetQPbocParam() throws RemoteException;

    int EmvInputAmt(String amount, String otherAmount) throws RemoteException;

    int EmvPreProc(String data) throws RemoteException;

    int EmvDoHolderVerify() throws RemoteException;

    int EmvProcRestric() throws RemoteException;

    void EmvRiskManagement() throws RemoteException;

    int EmvTermActAnalyse() throws RemoteException;

    int EmvGetEcBalance() throws RemoteException;

    byte[] EmvGetTlvData(int tag) throws RemoteException;

    int EmvPiccTermProc() throws RemoteException;

    int EmvReadRecordData() throws RemoteException;

    String EmvReadCardLog(int index) throws RemoteException;

    String QPbocReadCardLog(int index) throws RemoteException;

    int EmvReadEcBalance() throws RemoteException;

    byte[] EmvReadMagData(int track) throws RemoteException;

    void EmvClearMagData(int track) throws RemoteException;

    /**
     * Three of the byte arrays are paired with an explicit int length, but responseCode has none,
     * so its size is carried by the array alone.
     */
    int EmvOnlineTrans(int onlineResult, byte[] responseCode, byte[] issuerAuthData, int issuerAuthDataLength, byte[] script, int scriptLength, byte[] authCode, int authCodeLength) throws RemoteException;

    /**
     * These result setters return void and report nothing back; each passes one int to the
     * service.
     */
    void EmvSetPlainVerifyResult(int result) throws RemoteException;

    void EmvSetOnlinePinResult(int result) throws RemoteException;

    void EmvSetFingerResult(int result) throws RemoteException;

    void EmvSetEncryPinResult(int result) throws RemoteException;

    void EmvSetCertVerifyResult(int result) throws RemoteException;

    void EmvSetOnlinePinBlk(byte[] pinBlock) throws RemoteException;

    byte[] EmvGetScriptResult() throws RemoteException;

    String EmvGetCheckSum() throws RemoteException;

    void EmvDevRelease() throws RemoteException;

    /**
     * Besides the input array and its length, this takes two PosByteArray objects, the only uses
     * of that type in the interface.
     */
    int EmvVerifyFinger(byte[] data, int dataLength, PosByteArray output, PosByteArray extraOutput) throws RemoteException;

    int EmvTransProc() throws RemoteException;

    int EmvGetTermPinPassStatus() throws RemoteException;

    int EmvIfAdviceNeed() throws RemoteException;

    int QPbocTrans() throws RemoteException;

    int QPbocIfOffToOnline() throws RemoteException;

    int QPbocFdda() throws RemoteException;

    int QPbocDoCvm() throws RemoteException;

    long QPbocGetAvailableOffSpdAmt() throws RemoteException;

    void QPbocSetTerminalTransAttr(byte[] attributes) throws RemoteException;

    byte[] QPbocGetTerminalTransAttr() throws RemoteException;

    int EmvCheckPinCnt() throws RemoteException;

    int QPbocTerminalProcess() throws RemoteException;

    int QPbocReadRecordData() throws RemoteException;

    int QPbocReadPanByReadRecord() throws RemoteException;

    /**
     * Takes the same mode and timeout as EmvDevDetect, plus an added String argument.
     */
    int EmvDevDetectExt(int mode, int timeout, String extra) throws RemoteException;

    /**
     * Takes a record array with an explicit length and a String, following the array-plus-length
     * style used elsewhere here.
     */
    int loadRecordToTlv(byte[] record, int recordLength, String extra) throws RemoteException;
}
