/*
 * Runs the contactless card payment after the EMV core has reported a result, one step per message
 * number, with each step posting the number of the next step to transaction.handler. Step 0
 * dispatches on the error code stored in terminalInfo, and steps 9 and 12 branch on the core's
 * offline or online decision. Steps 8, 20, 21 and 22 build result intents for ResultNotifier. Step
 * 1 is the common ending: it releases the reader, turns off the LED and beeps on failure. Steps
 * 10, 14 and 15 hand the same emvCore to a PbocTransaction handler. All steps share static state
 * in QpbocTransaction (context, emvCore, transListener), plus the transaction's running flag and
 * pendingCallback.
 */
package com.renletro.emv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.renletro.intent.ResultCodes;
import com.renletro.intent.ResponseCodeReader;
import com.renletro.intent.BalanceReplyBuilder;
import com.renletro.intent.RecordIntent;
import com.renletro.intent.EmvDataIntent;
import com.renletro.intent.ScriptResultIntent;
import com.renletro.intent.CardReadIntent;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;
import com.renletro.config.ServiceManager2;
import com.renletro.emv2.PosUtil;
import com.renletro.emv2.HexCodec;
import com.renletro.emv2.HexUtil2;
import com.renletro.emv2.CardUtil;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.HexUtil3;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Drives the contactless qPBOC flow as a state machine: message.what selects the step, and each
 * step reads the EMV core, updates terminalInfo, then queues the next step on transaction.handler or
 * reports through ResultNotifier. Any exception thrown by any step is reported as code 65297 with
 * state "PBOC".
 */
class QpbocHandler extends Handler {

    /**
     * The owning transaction. Every step reaches through it to the handler it queues the next step
     * on, the running flag, pendingCallback, resultIntent, the field 55 builders and the card log
     * reader.
     */
    final QpbocTransaction transaction;

    /**
     * The looper given here decides which thread runs handleMessage. The EMV core calls and the
     * 200 ms sleep in step 1 therefore block that looper's thread, not the caller's.
     */
    QpbocHandler(QpbocTransaction qpbocTransaction, Looper looper) {
        super(looper);
        transaction = qpbocTransaction;
    }

    /**
     * Each message is one step, and message.what picks the case. A step ends either by queueing
     * another number on transaction.handler, often with a 10 ms delay, or by reporting through
     * ResultNotifier and returning. Numbers with no case here are ignored.
     */
    @SuppressLint({"HandlerLeak"})
    @Override
    public void handleMessage(Message message) {
        // The accessory manager is fetched for each message because the LED and beeper are used in
        // steps 1, 9 and 21 and also by the catch block.
        PosAccessoryManager posAccessoryManager = PosAccessoryManager.getDefault();
        try {
            // These locals are declared outside the switch so several cases can reuse them.
            // pbocECIsuuAuthCode in particular is a scratch buffer, overwritten by each tag read
            // whatever the tag is.
            int retCode;
            byte[] tvr;
            byte[] tsi;
            byte[] pbocECIsuuAuthCode;
            String pbocECIsuuAuthCodeStr;
            byte[] tc;
            int CVM;
            long balance;
            switch (message.what) {
                // Step 0 acts on the error code that an earlier stage stored in terminalInfo. -2
                // and -3 redirect to steps 14 and 15. -5 either ends the transaction or continues
                // to step 9. -6 and any other non-zero code end through step 1. A code of 0 does
                // nothing here.
                case 0:
                    retCode = QpbocTransaction.context.terminalInfo.getErrorCode();
                    if (retCode == -2) {
                        // -2 goes to step 14, which switches the core to channel 1 and passes
                        // control to PbocTransaction.
                        transaction.handler.sendEmptyMessage(14);
                        return;
                    }
                    if (retCode == -3) {
                        // -3 goes to step 15, which asks for a magnetic stripe transaction.
                        transaction.handler.sendEmptyMessage(15);
                        return;
                    }
                    // For -5 the AID is compared by at most its first 8 bytes, that is 16 hex
                    // characters, against one fixed AID; a shorter AID gives fewer characters and
                    // never matches. A match ends the transaction as a balance shortfall with
                    // result code -1. Any other AID continues to step 9, with status 2 and running
                    // set.
                    if (retCode == -5) {
                        byte[] aid79 = QpbocTransaction.emvCore.EmvGetTlvData(79);
                        if ("A000000333010106".equals(HexUtil2.bytesToHex(aid79, 0, Math.min(8, aid79.length)))) {
                            QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("余额不足", "Lack of balance"));
                            QpbocTransaction.context.terminalInfo.setResultCode(-1);
                            transaction.handler.sendEmptyMessage(1);
                            return;
                        }
                        transaction.handler.sendEmptyMessage(9);
                        QpbocTransaction.context.terminalInfo.setStatus(2);
                        transaction.running = true;
                        return;
                    } else if (retCode == -6) {
                        // A blacklisted card ends through step 1 with result code -1 and no
                        // further core calls.
                        QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("该卡被列入黑名单", "The card was blacklisted"));
                        QpbocTransaction.context.terminalInfo.setResultCode(-1);
                        transaction.handler.sendEmptyMessage(1);
                        return;
                    } else if (retCode != 0) {
                        QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("请选择其他界面", "Please select other interfaces"));
                        QpbocTransaction.context.terminalInfo.setResultCode(-1);
                        transaction.handler.sendEmptyMessage(1);
                        return;
                    } else {
                        return;
                    }
                // Step 1 is the common end of a transaction. The reader is released and LED 240
                // turned off every time. Only a negative status adds the failure signal of two
                // beeps 200 ms apart; a status of 0 or more returns silently.
                case 1:
                    QpbocTransaction.emvCore.EmvDevRelease();
                    posAccessoryManager.setLed(240, false);
                    if (QpbocTransaction.context.terminalInfo.getStatus() >= 0) {
                        return;
                    }
                    posAccessoryManager.setBeep(true, 1500, 500);
                    // The sleep runs on this handler's looper thread, so no other step can run
                    // during the 200 ms gap between the two beeps.
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    posAccessoryManager.setBeep(true, 1500, 500);
                    return;
                // Step 4 copies the error code into the result code before branching, so the
                // redirects to step 10 (-70009) and step 9 (-70008) also leave that code in
                // terminalInfo.
                case 4:
                    Logger.logError(getClass(), "TODOTERMPROCES");
                    retCode = QpbocTransaction.context.terminalInfo.getErrorCode();
                    QpbocTransaction.context.terminalInfo.setResultCode(retCode);
                    switch (retCode) {
                        case -70009:
                            transaction.handler.sendEmptyMessage(10);
                            return;
                        case -70008:
                            transaction.handler.sendEmptyMessage(9);
                            return;
                        default:
                            // Any other code is a failure: the reader is released here, and step 1
                            // follows after 10 ms.
                            QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易失败", "Transaction failure"));
                            QpbocTransaction.emvCore.EmvDevRelease();
                            transaction.handler.sendEmptyMessageDelayed(1, 10);
                            return;
                    }
                // Step 5 completes an approved offline transaction when the error code is 0. A
                // non-zero code goes to step 12 instead, to see whether the core turns the
                // transaction into an online one.
                case 5:
                    Logger.logError(getClass(), "TODOFDDA");
                    retCode = QpbocTransaction.context.terminalInfo.getErrorCode();
                    Logger.logError(getClass(), "QPbocFdda return: " + retCode);
                    if (retCode == 0) {
                        // The available offline amount is stored as a decimal string without a
                        // check for -1. The transaction is marked offline only if the core holds
                        // tag -24716.
                        long balance2 = QpbocTransaction.emvCore.QPbocGetAvailableOffSpdAmt();
                        QpbocTransaction.context.terminalInfo.setBalance(balance2 + "");
                        if (QpbocTransaction.emvCore.EmvGetTlvData(-24716) != null) {
                            QpbocTransaction.context.terminalInfo.setOffline(true);
                        } else {
                            QpbocTransaction.context.terminalInfo.setOffline(false);
                        }
                        QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易成功", "A successful deal"));
                        QpbocTransaction.context.terminalInfo.setResultCode(0);
                        // A delay of 0 still queues step 1 behind any messages already waiting,
                        // rather than running it inline.
                        transaction.handler.sendEmptyMessageDelayed(1, 0);
                        return;
                    }
                    transaction.handler.sendEmptyMessageDelayed(12, 0);
                    return;
                // Step 6 records success and then stores the offline amount. A return of -1 leaves
                // the balance already in terminalInfo untouched.
                case 6:
                    QpbocTransaction.emvCore.EmvDevRelease();
                    QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易成功", "A successful deal"));
                    QpbocTransaction.context.terminalInfo.setResultCode(0);
                    balance = QpbocTransaction.emvCore.QPbocGetAvailableOffSpdAmt();
                    if (balance != -1) {
                        QpbocTransaction.context.terminalInfo.setBalance(balance + "");
                    }
                    transaction.handler.sendEmptyMessageDelayed(1, 10);
                    return;
                // Step 7 runs cardholder verification and reports its code to the PBOC service.
                // Any failure of that report is printed and ignored, so the step always continues.
                case 7:
                    CVM = QpbocTransaction.emvCore.QPbocDoCvm();
                    Logger.logError(getClass(), "TODOCVM");
                    Logger.logError(getClass(), "ret = " + CVM);
                    try {
                        ServiceManager2.getInstance().getPboc().reportResult(CVM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Because -70005 is negative, that code always takes the error path with code
                    // 770. When running is already set, a negative code does the same, and a zero
                    // or positive one notifies (6, true, 3) only if context.enabled is set. When
                    // running is not set and the code is not -70005, step 21 prepares the online
                    // request whatever the code's sign.
                    if (CVM == -70005 || transaction.running) {
                        if (CVM < 0) {
                            Logger.logError(getClass(), "输入联机pin失败");
                            Intent intent = new Intent();
                            intent.putExtra("state", "PBOC");
                            intent.putExtra("code", 770);
                            // The error is reported as result 0 with state "PBOC" and a code, the
                            // same shape used for 65292 in step 20 and 65297 in the catch block.
                            ResultNotifier.getInstance().notifyResult(0, intent);
                            return;
                        }
                        if (QpbocTransaction.context.enabled) {
                            ResultNotifier.getInstance().notifyResult(6, true, 3);
                            return;
                        }
                        return;
                    }
                    transaction.handler.sendEmptyMessage(21);
                    return;
                // Step 8 handles the host's reply after an online request. It treats 00, 10, 11,
                // A2, A4, A5 and A6 as approval, reports an approved or declined result, and
                // always ends through step 1 after 10 ms.
                case 8:
                    Logger.logError(getClass(), "TOSENDFINALREQ");
                    byte[] outData = null;
                    byte[] inData = null;
                    // The reply code comes from the intent held in transaction.resultIntent.
                    String PosRspCode = new ResponseCodeReader(transaction.resultIntent).getRspCode();
                    Logger.logError(getClass(), "PosRspCode = " + PosRspCode);
                    Logger.logError(getClass(), "联机后处理---1");
                    int onlineRet = 0;
                    // For "01" the value of tag 90 is read, but the code stays "01", so this reply
                    // is reported as declined.
                    if ("01".equals(PosRspCode)) {
                        inData = QpbocTransaction.emvCore.EmvGetTlvData(90);
                        new String(inData, 0, inData.length);
                    } else if ("00".equals(PosRspCode) || "10".equals(PosRspCode) || "11".equals(PosRspCode)) {
                        // Every approved code is replaced by the literal "00", so the single test
                        // further down covers all seven.
                        PosRspCode = "00";
                        onlineRet = 0;
                    } else if ("A2".equals(PosRspCode) || "A4".equals(PosRspCode) || "A5".equals(PosRspCode) || "A6".equals(PosRspCode)) {
                        onlineRet = 0;
                        PosRspCode = "00";
                    } else {
                        onlineRet = 3;
                    }
                    // The offline balance message is set whether or not the host approved. A
                    // balance of 12345 is shown as 123.45 through division by 100.0. A return of
                    // -1 instead stores a failure message with result code -1.
                    balance = QpbocTransaction.emvCore.QPbocGetAvailableOffSpdAmt();
                    if (balance != -1) {
                        QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("可用脱机消余额:" + (balance / 100.0) + "元", "The unbalance can be used offline:" + (balance / 100.0) + "yuan"));
                        QpbocTransaction.context.terminalInfo.setResultCode(0);
                    } else {
                        QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("获取可用脱机消余额失败", "Obtain the available offline cancellation balance failed"));
                        QpbocTransaction.context.terminalInfo.setResultCode(-1);
                    }
                    // Each approved code was assigned the literal "00" above, which is what this
                    // test matches. "01" and all other codes report (8, 516) with no intent.
                    if (PosRspCode == "00") {
                        // Each tag is read separately and left null in the intent when the core
                        // lacks it. APP_LABEL and APN are decoded as GBK text; the other values
                        // are hex strings.
                        String TVR = null;
                        tvr = QpbocTransaction.emvCore.EmvGetTlvData(0x0095);
                        if (tvr != null) {
                            TVR = HexUtil2.bytesToHex(tvr, 0, tvr.length);
                        }
                        String TSI = null;
                        tsi = QpbocTransaction.emvCore.EmvGetTlvData(155);
                        if (tsi != null) {
                            TSI = HexUtil2.bytesToHex(tsi, 0, tsi.length);
                        }
                        String TC = null;
                        tc = QpbocTransaction.emvCore.EmvGetTlvData(-24794);
                        if (tc != null) {
                            TC = HexUtil2.bytesToHex(tc, 0, tc.length);
                        }
                        String AID = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(0x0084);
                        if (pbocECIsuuAuthCode != null) {
                            AID = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String ATC = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-24778);
                        if (pbocECIsuuAuthCode != null) {
                            ATC = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String APP_LABEL = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(80);
                        if (pbocECIsuuAuthCode != null) {
                            try {
                                APP_LABEL = new String(pbocECIsuuAuthCode, "GBK");
                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
                            }
                        }
                        String APN = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-223);
                        if (pbocECIsuuAuthCode != null) {
                            try {
                                APN = new String(pbocECIsuuAuthCode, "GBK");
                            } catch (UnsupportedEncodingException e22) {
                                e22.printStackTrace();
                            }
                        }
                        String IAD = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-24816);
                        if (pbocECIsuuAuthCode != null) {
                            IAD = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String AIP = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(0x0082);
                        if (pbocECIsuuAuthCode != null) {
                            AIP = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String CSN = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(24372);
                        if (pbocECIsuuAuthCode != null) {
                            CSN = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String UnprNum = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-24777);
                        if (pbocECIsuuAuthCode != null) {
                            UnprNum = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String CVMR = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-24780);
                        if (pbocECIsuuAuthCode != null) {
                            CVMR = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        String TermCap = null;
                        pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(-24781);
                        if (pbocECIsuuAuthCode != null) {
                            TermCap = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                        }
                        // The extra names match those in step 9's online intent, so the caller
                        // reads both replies the same way.
                        Intent resp = new Intent();
                        resp.putExtra("TC", TC);
                        resp.putExtra("TVR", TVR);
                        resp.putExtra("AID", AID);
                        resp.putExtra("ATC", ATC);
                        resp.putExtra("TSI", TSI);
                        resp.putExtra("APP_LABEL", APP_LABEL);
                        resp.putExtra("APN", APN);
                        resp.putExtra("IAD", IAD);
                        resp.putExtra("AIP", AIP);
                        resp.putExtra("CSN", CSN);
                        resp.putExtra("Unpr Num", UnprNum);
                        resp.putExtra("CVMR", CVMR);
                        resp.putExtra("Term Cap", TermCap);
                        // The wrapper is marked result 0 and then receives the TC, issuer script
                        // and reversal data. The approved result is reported as (8, 513).
                        ScriptResultIntent scriptIntent = new ScriptResultIntent(resp);
                        scriptIntent.setResult(0);
                        outData = null;
                        outData = QpbocTransaction.emvCore.EmvGetTlvData(-24794);
                        if (outData != null) {
                            Logger.logInfo(getClass(), "0x9F26[outdata]:" + outData);
                            // Only the first 8 bytes of the tag are converted for the TC data,
                            // while the TC extra above carries the full value.
                            scriptIntent.setTcData(HexUtil2.bytesToHex(outData, 0, 8));
                        }
                        // 发卡行脚本
                        Logger.logInfo(getClass(), "[getIssuerScript]:" + QpbocTransaction.context.terminalInfo.getIssuerScript());
                        // The issuer script is attached only when terminalInfo holds one, as hex
                        // of all its bytes.
                        if (QpbocTransaction.context.terminalInfo.getIssuerScript() != null)
                            scriptIntent.setScriptData(HexUtil2.bytesToHex(QpbocTransaction.context.terminalInfo.getIssuerScript(), 0, QpbocTransaction.context.terminalInfo.getIssuerScript().length));
                        byte[] provider = null;
                        Logger.logInfo(getClass(), "onTransactionResult----11");
                        Logger.logInfo(getClass(), "onTransactionResult----22");
                        // The reversal data comes from the transaction's own field 55 builder and
                        // is converted to hex in full.
                        provider = transaction.buildReverseField55();
                        Logger.logInfo(getClass(), "onTransactionResult----33");
                        scriptIntent.setReversalData(HexUtil2.bytesToHex(provider, 0, provider.length));
                        Logger.logInfo(getClass(), "onTransactionResult----44");
                        ResultNotifier.getInstance().notifyResult(8, 513, scriptIntent.getIntent());
                    } else {
                        ResultNotifier.getInstance().notifyResult(8, 516, null);
                    }
                    // Both the approved and declined paths end through step 1 after 10 ms, which
                    // releases the reader and turns off the LED.
                    transaction.handler.sendEmptyMessageDelayed(1, 10);
                    return;
                case 9:
                    Logger.logError(getClass(), "TODOQPBOCTRANS");
                    retCode = QpbocTransaction.context.terminalInfo.getErrorCode();
                    // Transaction types 280 and 281 are checked before the return code. They turn the
                    // transaction into a balance query (step 20) or a log read (step 22).
                    if (QpbocTransaction.context.terminalInfo.getTransType() == 280) {
                        transaction.handler.sendEmptyMessage(20);
                        return;
                    } else if (QpbocTransaction.context.terminalInfo.getTransType() == 281) {
                        transaction.handler.sendEmptyMessage(22);
                        return;
                    } else {
                        // The core's decision code picks the path. 0 declines, 1 approves offline
                        // and 2 goes online. 80 and 81 release the reader and redirect to steps 14
                        // and 15. Any other code queues step 11.
                        switch (retCode) {
                            case 0:
                                QpbocTransaction.emvCore.EmvDevRelease();
                                Logger.logError(getClass(), "trans denil");
                                // On a decline the balance is only logged, never stored in
                                // terminalInfo.
                                balance = QpbocTransaction.emvCore.QPbocGetAvailableOffSpdAmt();
                                if (balance != -1) { // 交易拒绝时可查询可用联机、脱机余额。
                                    Logger.logInfo(QpbocTransaction.class, "可用脱机消余额: " + balance);
                                }
                                QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易拒绝", "Transaction declined to"));
                                QpbocTransaction.context.terminalInfo.setResultCode(-1);
                                transaction.handler.sendEmptyMessageDelayed(1, 10);
                                return;
                            // The offline approval path runs CVM and reads the record data, then
                            // releases the reader before acting on the read result. The redirects
                            // to step 14 or 15 therefore start with the reader released.
                            case 1:
                                Logger.logError(getClass(), "AC_TC");
                                QpbocTransaction.emvCore.QPbocDoCvm();
                                retCode = QpbocTransaction.emvCore.QPbocReadRecordData();
                                QpbocTransaction.emvCore.EmvDevRelease();
                                Logger.logError(getClass(), "QPbocReadRecordData return :" + retCode);
                                try {
                                    // The read result is reported to the PBOC service before
                                    // branching, and a failure of that report is ignored.
                                    ServiceManager2.getInstance().getPboc().reportResult(retCode);
                                } catch (Exception e222) {
                                    e222.printStackTrace();
                                }
                                if (retCode == 80) {
                                    transaction.handler.sendEmptyMessageDelayed(14, 10);
                                    return;
                                }
                                if (retCode == 81) {
                                    transaction.handler.sendEmptyMessageDelayed(15, 10);
                                    return;
                                } else if (retCode == 0) {
                                    // A read result of 0 beeps once as the signal to remove the
                                    // card, then continues to step 5 to finish offline. Any other
                                    // result besides 80 and 81 fails through step 1.
                                    posAccessoryManager.setBeep(true, 1500, 500);
                                    Logger.logError(getClass(), "请移卡 TC");
                                    transaction.handler.sendEmptyMessageDelayed(5, 10);
                                    return;
                                } else {
                                    QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易失败", "Transaction failure"));
                                    QpbocTransaction.context.terminalInfo.setResultCode(-1);
                                    transaction.handler.sendEmptyMessageDelayed(1, 10);
                                    return;
                                }
                            // The online path gathers the card's tags into a CardReadIntent and
                            // stores it as QpbocTransaction.transListener. It marks the
                            // transaction online on channel 0 with running set, adds PAN, track 2
                            // and expiry, and reports (8, 64257) with that intent.
                            case 2:
                                Logger.logError(getClass(), "请移卡 ARQC");
                                // The field 55 bill is built first, because aidList[55] is read
                                // further down in this step.
                                transaction.buildField55Bill();
                                inData = null;
                                // Each tag is read separately and converted to hex, except
                                // APP_LABEL and APN, which are decoded as GBK text. A tag the core
                                // lacks stays null in the intent.
                                tvr = QpbocTransaction.emvCore.EmvGetTlvData(0x0095);
                                String tvrStr = null;
                                if (tvr != null) {
                                    tvrStr = HexUtil2.bytesToHex(tvr, 0, tvr.length);
                                }
                                tsi = QpbocTransaction.emvCore.EmvGetTlvData(155);
                                String TSI = null;
                                if (tsi != null) {
                                    TSI = HexUtil2.bytesToHex(tsi, 0, tsi.length);
                                }
                                tc = QpbocTransaction.emvCore.EmvGetTlvData(40742);
                                String TC = null;
                                if (tc != null) {
                                    TC = HexUtil2.bytesToHex(tc, 0, tc.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(0x0084);
                                pbocECIsuuAuthCodeStr = null;
                                if (pbocECIsuuAuthCode != null) {
                                    pbocECIsuuAuthCodeStr = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(40758);
                                String cardATC = null;
                                if (pbocECIsuuAuthCode != null) {
                                    cardATC = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(80);
                                String APP_LABEL = null;
                                if (pbocECIsuuAuthCode != null) {
                                    try {
                                        APP_LABEL = new String(pbocECIsuuAuthCode, "GBK");
                                    } catch (UnsupportedEncodingException e2222) {
                                        e2222.printStackTrace();
                                    }
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(65313);
                                String APN = null;
                                if (pbocECIsuuAuthCode != null) {
                                    try {
                                        APN = new String(pbocECIsuuAuthCode, "GBK");
                                    } catch (UnsupportedEncodingException e22222) {
                                        e22222.printStackTrace();
                                    }
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(40720);
                                String IAD = null;
                                if (pbocECIsuuAuthCode != null) {
                                    IAD = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(0x0082);
                                String AIP = null;
                                if (pbocECIsuuAuthCode != null) {
                                    AIP = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(24372);
                                String cardSN = null;
                                if (pbocECIsuuAuthCode != null) {
                                    cardSN = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(40759);
                                String UnprNum = null;
                                if (pbocECIsuuAuthCode != null) {
                                    UnprNum = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(40756);
                                String CVMR = null;
                                if (pbocECIsuuAuthCode != null) {
                                    CVMR = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                pbocECIsuuAuthCode = QpbocTransaction.emvCore.EmvGetTlvData(40755);
                                String TermCap = null;
                                if (pbocECIsuuAuthCode != null) {
                                    TermCap = HexUtil2.bytesToHex(pbocECIsuuAuthCode, 0, pbocECIsuuAuthCode.length);
                                }
                                // TVR and TSI are kept in terminalInfo as well as sent in the intent,
                                // so later steps can use them.
                                QpbocTransaction.context.terminalInfo.setTvr(tvrStr);
                                QpbocTransaction.context.terminalInfo.setTsi(TSI);
                                Intent gotoPbocIntent = new Intent();
                                gotoPbocIntent.putExtra("TC", TC);
                                gotoPbocIntent.putExtra("TVR", tvrStr);
                                gotoPbocIntent.putExtra("AID", pbocECIsuuAuthCodeStr);
                                gotoPbocIntent.putExtra("ATC", cardATC);
                                gotoPbocIntent.putExtra("TSI", TSI);
                                Logger.logInfo(getClass(), "APP_LABEL = " + APP_LABEL);
                                gotoPbocIntent.putExtra("APP_LABEL", APP_LABEL);
                                gotoPbocIntent.putExtra("APN", APN);
                                gotoPbocIntent.putExtra("IAD", IAD);
                                gotoPbocIntent.putExtra("AIP", AIP);
                                gotoPbocIntent.putExtra("CSN", cardSN);
                                gotoPbocIntent.putExtra("Unpr Num", UnprNum);
                                gotoPbocIntent.putExtra("CVMR", CVMR);
                                gotoPbocIntent.putExtra("Term Cap", TermCap);
                                // transListener is a static field, so the intent built here stays
                                // reachable after this step returns.
                                QpbocTransaction.transListener = new CardReadIntent(gotoPbocIntent);
                                // The IC data is the hex of the first length bytes of
                                // aidList[55].data, as filled by buildField55Bill above.
                                QpbocTransaction.transListener.setIcData(HexUtil2.bytesToHex(QpbocTransaction.context.aidList[55].data, 0, QpbocTransaction.context.aidList[55].length));
                                QpbocTransaction.context.terminalInfo.setOffline(false);
                                QpbocTransaction.context.terminalInfo.setChannel(0);
                                transaction.running = true;
                                // Tag 87 feeds the track 2 fields. strbccd holds its hex digits as
                                // ASCII bytes.
                                byte[] strac2 = QpbocTransaction.emvCore.EmvGetTlvData(87);
                                byte[] strbccd = null;
                                // The length argument counts hex digits, twice the byte count: a
                                // 19-byte tag gives 38 ASCII bytes.
                                strbccd = HexCodec.toHexAsciiBytes(strac2, 0, strac2.length * 2, false);
                                if (strbccd != null) {
                                    Logger.logInfo(getClass(), "0x57[strac2] length = " + strbccd.length);
                                    // The card number is extracted from the ASCII track 2 and
                                    // stored in three places: the intent, EmvConfig's listener and
                                    // terminalInfo. The masked PAN is derived from the same value.
                                    QpbocTransaction.transListener.setPan(CardUtil.extractCardNumber(strbccd, strbccd.length));
                                    EmvConfig.getInstance().listener.cardNo = QpbocTransaction.transListener.getPan();
                                    QpbocTransaction.context.terminalInfo.setPan(CardUtil.extractCardNumber(strbccd, strbccd.length));
                                    QpbocTransaction.transListener.setMaskedPan(CardUtil.maskCardNumber(CardUtil.extractCardNumber(strbccd, strbccd.length), true));
                                    String tmptrack2 = new String(strbccd);
                                    // Trailing F padding is removed before track 2 goes into the
                                    // intent.
                                    tmptrack2 = HexUtil3.trimTrailingF(tmptrack2);
                                    QpbocTransaction.transListener.setTrack2(tmptrack2);
                                    QpbocTransaction.transListener.setExpiredDate(CardUtil.getExpiryDigits(strbccd));
                                    Logger.logInfo(QpbocTransaction.class, "maskedpan = " + QpbocTransaction.transListener.getMaskedPan());
                                    Logger.logInfo(QpbocTransaction.class, "expireddate = " + QpbocTransaction.transListener.getExpiredDate());
                                } else {
                                    // Without ASCII track 2, terminalInfo's PAN is cleared and the
                                    // intent gets no card fields.
                                    QpbocTransaction.context.terminalInfo.setPan(null);
                                }
                                // The card sequence number is added only when the core holds the
                                // tag, as hex.
                                byte[] cardseqno = QpbocTransaction.emvCore.EmvGetTlvData(0x5f34);
                                if (cardseqno != null) {
                                    Logger.logInfo(getClass(), "0x5F34[cardseqno]:" + HexUtil2.bytesToHex(cardseqno, 0, cardseqno.length));
                                    QpbocTransaction.transListener.setCardSeqNum(HexUtil2.bytesToHex(cardseqno, 0, cardseqno.length));
                                }
                                // The card number registered with ServiceManager2 is the one just
                                // copied into EmvConfig's listener.
                                ServiceManager2.getInstance().setCardInfo(EmvConfig.getInstance().listener.cardNo);
                                // Unlike the offline paths, this one neither releases the reader
                                // nor queues step 1; running stays set.
                                ResultNotifier.getInstance().notifyResult(8, 64257, QpbocTransaction.transListener.getIntent());
                                return;
                            case 80:
                                QpbocTransaction.emvCore.EmvDevRelease();
                                transaction.handler.sendEmptyMessageDelayed(14, 10);
                                return;
                            case 81:
                                QpbocTransaction.emvCore.EmvDevRelease();
                                transaction.handler.sendEmptyMessageDelayed(15, 10);
                                return;
                            default:
                                // Codes with no case here queue step 11 without releasing the
                                // reader.
                                transaction.handler.sendEmptyMessage(11);
                                return;
                        }
                    }
                // Step 10 hands control to the PbocTransaction singleton, which is fetched into
                // pendingCallback only when that field is still null. It passes the same emvCore
                // and then sends message 51.
                case 10:
                    if (transaction.pendingCallback == null) {
                        transaction.pendingCallback = PbocTransaction.getInstance();
                    }
                    // Each handoff sets emvCore on the callback again, so PbocTransaction works on
                    // the core state left by the contactless steps.
                    transaction.pendingCallback.setEmvCore(QpbocTransaction.emvCore);
                    transaction.pendingCallback.getHandler().sendEmptyMessage(51);
                    return;
                case 12:
                    // Step 12 asks the core whether a failed offline transaction converts to
                    // online. -70010 prepares terminalInfo for an online request. -70001 queues
                    // step 11. Any other code declines and stores the balance unless it is -1.
                    retCode = QpbocTransaction.emvCore.QPbocIfOffToOnline();
                    switch (retCode) {
                        case -70010:
                            Logger.logError(getClass(), "脱机交易失败,转联机");
                            // This branch only prepares terminalInfo for an online request and sets
                            // running. It queues no next step itself.
                            QpbocTransaction.context.terminalInfo.setTransType(258);
                            QpbocTransaction.context.terminalInfo.setOffline(false);
                            String ICCard55 = "";
                            byte[] issueData = QpbocTransaction.emvCore.EmvGetTlvData(0x005a);
                            if (issueData != null) {
                                // The PAN from tag 0x5A, with trailing F removed, is stored first
                                // but is always replaced below. Tag 87 replaces it with the digits
                                // before 'D' when present; otherwise it becomes null.
                                String pan = PosUtil.stripTrailingF(HexUtil2.bytesToHex(issueData, 0, issueData.length));
                                QpbocTransaction.context.terminalInfo.setPan(pan);
                            }
                            byte[] track2 = QpbocTransaction.emvCore.EmvGetTlvData(87);
                            if (track2 != null) {
                                String track2Str = HexUtil2.bytesToHex(track2, 0, track2.length);
                                // Card data holds the ASCII bytes of the hex string, not the raw
                                // tag bytes.
                                QpbocTransaction.context.terminalInfo.setCardData(HexUtil2.bytesToHex(track2, 0, track2.length).getBytes());
                                // For a hex track 2 of "1234567890123456D2512" the index is 16, so
                                // the PAN becomes "1234567890123456".
                                int index = track2Str.indexOf("D");
                                track2Str = track2Str.substring(0, index);
                                QpbocTransaction.context.terminalInfo.setPan(track2Str);
                            } else {
                                QpbocTransaction.context.terminalInfo.setPan(null);
                            }
                            byte[] cardSN = QpbocTransaction.emvCore.EmvGetTlvData(24372);
                            if (cardSN != null) {
                                Logger.logError(getClass(), " " + HexUtil2.bytesToHex(cardSN, 0, cardSN.length));
                                // The card sequence is cleared when the tag is absent, so no value
                                // from an earlier card remains.
                                QpbocTransaction.context.terminalInfo.setCardSeq(HexUtil2.bytesToHex(cardSN, 0, cardSN.length));
                            } else {
                                QpbocTransaction.context.terminalInfo.setCardSeq(null);
                            }
                            // CUP is a default only; a brand already set earlier is kept.
                            if (QpbocTransaction.context.terminalInfo.getCardBrand() == null) {
                                QpbocTransaction.context.terminalInfo.setCardBrand("CUP");
                            }
                            // The hex of tag 24356 is stored as the expiry date, and is left
                            // unchanged when the tag is absent.
                            byte[] cvm = QpbocTransaction.emvCore.EmvGetTlvData(24356);
                            if (cvm != null) {
                                Logger.logError(getClass(), " " + HexUtil2.bytesToHex(cvm, 0, cvm.length));
                                QpbocTransaction.context.terminalInfo.setExpDate(HexUtil2.bytesToHex(cvm, 0, cvm.length));
                            }
                            QpbocTransaction.context.terminalInfo.setChannel(0);
                            // Running is set without queueing anything, so this branch leaves the
                            // next step to code outside this handler.
                            transaction.running = true;
                            return;
                        case -70001:
                            transaction.handler.sendEmptyMessage(11);
                            return;
                        default:
                            Logger.logError(getClass(), "交易拒绝");
                            Logger.logError(getClass(), "trans denil");
                            // This decline releases the reader and, unlike step 9's decline,
                            // stores the offline amount in terminalInfo.
                            QpbocTransaction.emvCore.EmvDevRelease();
                            balance = QpbocTransaction.emvCore.QPbocGetAvailableOffSpdAmt();
                            if (balance != -1) {
                                QpbocTransaction.context.terminalInfo.setBalance(balance + "");
                            }
                            QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("交易拒绝", "Transaction declined to"));
                            QpbocTransaction.context.terminalInfo.setResultCode(-1);
                            transaction.handler.sendEmptyMessageDelayed(1, 10);
                            return;
                    }
                // Step 14 switches the core to channel 1 and sets the error code to
                // ResultCodes.CHANNEL_DEFAULT. Only then does it send message 1 to the
                // PbocTransaction handler, which takes over with the same emvCore.
                case 14:
                    if (transaction.pendingCallback == null) {
                        transaction.pendingCallback = PbocTransaction.getInstance();
                    }
                    QpbocTransaction.emvCore.EmvSetTransChannel(1);
                    transaction.pendingCallback.setEmvCore(QpbocTransaction.emvCore);
                    QpbocTransaction.context.terminalInfo.setErrorCode(ResultCodes.CHANNEL_DEFAULT);
                    transaction.pendingCallback.getHandler().sendEmptyMessage(1);
                    return;
                // Step 15 stores a message asking for a magnetic stripe transaction and passes
                // control to PbocTransaction with message 9998. Unlike step 14, it changes neither
                // the channel nor the error code.
                case 15:
                    if (transaction.pendingCallback == null) {
                        transaction.pendingCallback = PbocTransaction.getInstance();
                    }
                    QpbocTransaction.context.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("被磁条打断，请使用磁条进行交易", "To be interrupted by a magnetic stripe, use a magnetic stripe for the transaction"));
                    transaction.pendingCallback.setEmvCore(QpbocTransaction.emvCore);
                    transaction.pendingCallback.getHandler().sendEmptyMessage(9998);
                    return;
                // Step 20 answers a balance query from tag 0x9F79, read through ServiceManager2's
                // card rather than emvCore.
                case 20:
                    byte[] balanceBytes = ServiceManager2.getInstance().getCard().getEmvData(0x9F79);
                    Logger.logInfo(getClass(), "9F79为:" + (balanceBytes != null ? HexUtil2.bytesToSpacedHex(balanceBytes, balanceBytes.length) : null));
                    long balanceInt = -1;
                    if (balanceBytes != null) {
                        // The hex text is parsed as a decimal number, so bytes 00 00 00 01 23 45
                        // give "000000012345" and a balance of 12345. Text that does not parse
                        // throws, and the catch block reports that as 65297.
                        balanceInt = Integer.parseInt(HexUtil2.bytesToHex(balanceBytes, 0, balanceBytes.length));
                    }
                    Logger.logInfo(getClass(), "查询余额为:" + balanceInt);
                    // An absent tag leaves -1, which reports error code 65292 instead of a
                    // balance.
                    if (balanceInt >= 0) {
                        // The transaction's delayedTask is posted on mainHandler to run 750 ms
                        // later, before the balance is reported.
                        transaction.mainHandler.postDelayed(transaction.delayedTask, 750);
                        BalanceReplyBuilder balanceIntent = new BalanceReplyBuilder(new Intent());
                        QpbocTransaction.context.terminalInfo.setBalance(balanceInt + "");
                        byte[] tagbytes = ServiceManager2.getInstance().getCard().getEmvData(0x9F51);
                        if (tagbytes != null) {
                            Logger.logInfo(getClass(), "9F51tagbytes:" + HexUtil2.bytesToSpacedHex(tagbytes, tagbytes.length));
                            // The currency code is the hex of tag 0x9F51; "0156" is used when the
                            // tag is absent.
                            String currencyCode = HexUtil2.bytesToHex(tagbytes, 0, tagbytes.length);
                            balanceIntent.setBalance(currencyCode, (int) balanceInt);
                        } else {
                            Logger.logInfo(getClass(), "9F51获取为null");
                            balanceIntent.setBalance("0156", (int) balanceInt);
                        }
                        // The balance reply is reported as result 10 and does not pass through
                        // step 1.
                        ResultNotifier.getInstance().notifyResult(10, balanceIntent.getIntent());
                        return;
                    } else {
                        Intent errorIntent = new Intent();
                        errorIntent.putExtra("state", "PBOC");
                        errorIntent.putExtra("code", 65292);
                        ResultNotifier.getInstance().notifyResult(0, errorIntent);
                        return;
                    }
                // Step 21 builds the EmvDataIntent for an online request. It sets the card brand
                // from the AID prefix, flashes LED 32 and builds field 55. It then reports the TC,
                // authorisation result, card sequence, PAN, IC data and optional reversal data as
                // result 7.
                case 21:
                    String bandrId = "";
                    EmvDataIntent emvDataIntent = new EmvDataIntent(new Intent());
                    byte[] bandrIdBytes = QpbocTransaction.emvCore.EmvGetTlvData(79);
                    if (bandrIdBytes != null) {
                        bandrId = HexUtil2.bytesToHex(bandrIdBytes, 0, bandrIdBytes.length);
                    }
                    // The five prefixes differ within their first 10 characters, so at most one
                    // brand is set. An absent AID leaves bandrId empty and keeps any brand already
                    // in terminalInfo.
                    if (bandrId.startsWith("A000000003")) {
                        QpbocTransaction.context.terminalInfo.setCardBrand("VIS");
                    }
                    if (bandrId.startsWith("A000000004")) {
                        QpbocTransaction.context.terminalInfo.setCardBrand("MCC");
                    }
                    if (bandrId.startsWith("A000000005")) {
                        QpbocTransaction.context.terminalInfo.setCardBrand("MAE");
                    }
                    if (bandrId.startsWith("A000000065")) {
                        QpbocTransaction.context.terminalInfo.setCardBrand("JCB");
                    }
                    if (bandrId.startsWith("A000000333")) {
                        QpbocTransaction.context.terminalInfo.setCardBrand("CUP");
                    }
                    Logger.logError(getClass(), "准备联机!");
                    // LED 32 flashes 500 ms on and 500 ms off while the online data is prepared.
                    posAccessoryManager.setLedFlash(32, 500, 500);
                    // Field 55 must be built before aidList[55] is read for the IC data and reversal
                    // fields.
                    transaction.buildField55Bill();
                    inData = null;
                    Logger.logError(getClass(), "准备数据1");
                    byte[] changedata = QpbocTransaction.emvCore.EmvGetTlvData(-24794);
                    if (changedata != null) {
                        emvDataIntent.setTcData(HexUtil2.bytesToHex(changedata, 0, changedata.length));
                    }
                    Logger.logError(getClass(), "准备数据2");
                    changedata = QpbocTransaction.emvCore.EmvGetTlvData(-8399);
                    if (changedata != null) {
                        // Only the first byte of the tag is passed on.
                        emvDataIntent.setAaResult(changedata[0]);
                    }
                    Logger.logError(getClass(), "准备数据3");
                    changedata = QpbocTransaction.emvCore.EmvGetTlvData(24372);
                    if (changedata != null) {
                        emvDataIntent.setCardSeqNum(HexUtil2.bytesToHex(changedata, 0, changedata.length));
                    }
                    Logger.logError(getClass(), "准备数据4");
                    changedata = QpbocTransaction.emvCore.EmvGetTlvData(0x005a);
                    if (changedata != null) {
                        emvDataIntent.setPan(HexUtil2.bytesToHex(changedata, 0, changedata.length));
                    }
                    Logger.logError(getClass(), "准备数据5");
                    // The IC data alias is the hex of aidList[55]'s first length bytes, as filled
                    // by buildField55Bill above.
                    emvDataIntent.setIcDataAlias(HexUtil2.bytesToHex(QpbocTransaction.context.aidList[55].data, 0, QpbocTransaction.context.aidList[55].length));
                    Logger.logError(getClass(), "准备数据6");
                    changedata = QpbocTransaction.emvCore.EmvGetScriptResult();
                    if (changedata != null) {
                        // The reversal data is the hex of field 55's bytes, followed by the hex of
                        // the script result. It is set only when a script result exists.
                        emvDataIntent.setReversalData(HexUtil2.bytesToHex(QpbocTransaction.context.aidList[55].data, 0, QpbocTransaction.context.aidList[55].length) + HexUtil2.bytesToHex(changedata, 0, changedata.length));
                    }
                    // Result 7 carries the data for the online request; the reader is not released
                    // on this path.
                    ResultNotifier.getInstance().notifyResult(7, emvDataIntent.getIntent());
                    return;
                // Step 22 reads the card's log entries through the transaction and puts each
                // string under its list index. It then sets the count and reports the records as
                // result 11.
                case 22:
                    RecordIntent result = new RecordIntent(new Intent());
                    List<String> tradeRecord = null;
                    Logger.logInfo(getClass(), "开始读取交易明细数据");
                    Logger.logInfo(getClass(), "iLogIndex :" + transaction.logIndex);
                    tradeRecord = transaction.readCardLogList();
                    // An empty list still reports result 11, with a record count of 0.
                    for (int i = 0; i < tradeRecord.size(); i++) {
                        result.putRecord(i, tradeRecord.get(i));
                    }
                    result.setRecordNum(tradeRecord.size());
                    ResultNotifier.getInstance().notifyResult(11, result.getIntent());
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception in any step ends here. The caller receives code 65297 instead of the
            // step's own result, and the device is released and the LED turned off here.
            Intent errorIntent = new Intent();
            errorIntent.putExtra("state", "PBOC");
            errorIntent.putExtra("code", 65297);
            ResultNotifier.getInstance().notifyResult(0, errorIntent);
            // The reader is released and LED 240 turned off as in step 1, but without the failure
            // beeps.
            QpbocTransaction.emvCore.EmvDevRelease();
            posAccessoryManager.setLed(240, false);
        }
    }
}
