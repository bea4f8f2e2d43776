/*
 * Runs one IC-card EMV transaction as a chain of numbered steps, each handled by one branch of
 * handleMessage. A step calls the static emvCore kernel, forwards the kernel's return code to the
 * Pboc service and records progress in the static posApp.terminalInfo. It then either posts the
 * next step code to transaction.uiHandler or hands data outward through ResultNotifier codes.
 * Codes chain from selection (2) through 100, 3 and 51; after 51 reports the card data, steps 5,
 * 6, 11 and 12 follow, and 12 or 9000 lead to the reporting step 9999. State carried between steps
 * lives on the shared PbocTransaction, so steps must run in that order against one transaction.
 */
package com.renletro.emv;

import static com.renletro.emv.PbocTransaction.emvCore;
import static com.renletro.emv.PbocTransaction.posApp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.config.ServiceManager2;
import com.renletro.emv2.CardUtil;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.HexUtil2;
import com.renletro.emv2.IniFile;
import com.renletro.emv2.PosUtil;
import com.renletro.language.LanguageHelper;
import com.renletro.intent.BalanceReplyBuilder;
import com.renletro.intent.CardInfoIntent;
import com.renletro.intent.EmvDataIntent;
import com.renletro.intent.RecordIntent;
import com.renletro.intent.ResponseCodeReader;
import com.renletro.intent.ResultCodes;
import com.renletro.intent.ScriptResultIntent;
import com.renletro.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 处理IC卡交易流程
 */
class PbocHandler extends Handler {

    /**
     * The transaction whose fields the steps read and write. channelId and readLogMode drive
     * selection, termInfo holds kernel parameters, and tagBuffer with pendingCount drives the CVM
     * walk. errorCount and status are used for PIN entry, stepIndex and resultIntent for online
     * completion, and uiHandler receives each next step code.
     */
    final PbocTransaction transaction;

    /**
     * Binds the handler to the given looper, so every step runs on that looper's thread one
     * message at a time and the kernel calls are made in posting order.
     */
    PbocHandler(PbocTransaction transaction, Looper looper) {
        super(looper);
        this.transaction = transaction;
    }

    /**
     * Each branch returns once it has posted its next step or reported a result; a code matched by
     * no branch does nothing. The outer try turns any exception escaping a step, such as a number
     * parse failure or a null tag array, into result 0xFF11, so a failure is reported instead of
     * the flow stopping with no result.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.logInfo(getClass(), "msg.what = " + msg.what);
        int ret;
        try {
            //开始IC卡交易
            if (msg.what == 1) {
                Logger.logError(getClass(), "Begin Icc");
                Logger.logInfo(getClass(), " >>22mApp.mCurrTran.isCashCollection() : " + posApp.terminalInfo.isCashCollection());
                // For cash collection the amount is taken from ResultCodes.cashAmount and replaces
                // the one on terminalInfo before startTransaction is called.
                if(posApp.terminalInfo.isCashCollection()){
                    Logger.logInfo(getClass(), "金额的为：" + ResultCodes.cashAmount);
                    posApp.terminalInfo.setAmount(ResultCodes.cashAmount);
                }
                Logger.logInfo(getClass(), " >>22mApp.mCurrTran.setAmt: " + posApp.terminalInfo.getAmount());
                transaction.startTransaction();
                // The IC flag is set only after startTransaction returns; if it throws, the flag
                // stays unset and the catch reports 0xFF11.
                posApp.terminalInfo.setIcTrans(true);
                return;
            }

            //读取终端支持的应用列表
            if (msg.what == 102) {
                transaction.readAppList();
                return;
            }

            //选择终端应用
            if (msg.what == 2) {
                Logger.logInfo(getClass(), "选择的应用为 = " + transaction.channelId);

                try {
                    // A readLogMode of 0 selects the application for a normal transaction; any
                    // other value uses the log-reading selection, passing 1 as its second
                    // argument. Both use the channelId chosen earlier.
                    if (transaction.readLogMode == 0) {
                        ret = emvCore.EmvSelectApp(transaction.channelId, 0);
                    } else {
                        ret = emvCore.EmvSelectAppForLog(transaction.channelId, 1, 0);
                    }

                }catch(Exception e) {
                    posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("IC卡交互异常", "IC card interaction exception"));
                    posApp.terminalInfo.setResultCode(-5);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

                try {
                    // Each kernel return code is forwarded to the Pboc service. A failure there is
                    // only printed, so reporting never changes which step comes next; the same
                    // pattern follows every kernel call below.
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // A failed selection clears appListReady and posts step 102, so the application
                // list is read again and another application can be chosen instead of ending the
                // transaction.
                if (ret != 0) {
                    transaction.appListReady = false;
                    transaction.uiHandler.sendEmptyMessage(102);
                    return;
                }

                transaction.uiHandler.sendEmptyMessage(100);
                return;
            }

            //选择应用成功后，生成数据
            if (msg.what == 100) {
                Logger.logError(getClass(), "mApp.mCurrTran.isbNeedAmt(): " + posApp.terminalInfo.isNeedAmt());
                // Type 281 goes to log reading (3000) and type 280 to balance reading (2000);
                // neither needs an amount. Other types continue to step 3 only with a positive
                // amount. For example, "000100" parses to 100 and posts 3. An amount of "0" or
                // null reports code 9 instead, and non-numeric text makes parseLong throw, which
                // the outer catch reports as 0xFF11.
                if(posApp.terminalInfo.getTransType() == 281){
                    transaction.uiHandler.sendEmptyMessage(3000);
                }else if(posApp.terminalInfo.getTransType() == 280){
                    transaction.uiHandler.sendEmptyMessage(2000);
                }else {
                    if (posApp.terminalInfo.getAmount() != null
                            && Long.parseLong(posApp.terminalInfo.getAmount()) > 0) {
                        transaction.uiHandler.sendEmptyMessage(3);
                    } else {
                        ResultNotifier.getInstance().notifyResult(9);
                    }
                }
                return;
            }

            //生成交易参数，为终端应用程序提供其相关值
            if (msg.what == 3) {
                //初始化终端设置
                String emvAid = "";
                // The EC support flag is reset to 0 first because termInfo belongs to the
                // transaction and would otherwise keep a value from an earlier pass.
                transaction.termInfo.bTermEcSpt = 0x00;
                // emvAid stays empty when tag 4F is absent, so none of the prefix checks below
                // match.
                byte[] aid = emvCore.EmvGetTlvData(0x4f);
                if(aid != null)
                    emvAid = HexUtil2.bytesToHex(aid, 0, aid.length);
                if(posApp.terminalInfo.isSupportEc()){
                    Logger.logInfo(getClass(),"设置支持电子现金为1");
                    transaction.termInfo.bTermEcSpt = 0x01;
                }else {
                    // Without EC support, an EC-only AID still turns the EC support flag on.
                    if(emvAid.startsWith("A000000333010106")){
                        Logger.logError(getClass(), "Only Ec Business");
                        transaction.termInfo.bTermEcSpt = 0x01;
                    }
                }

                Logger.logInfo(getClass(), "设置到EMV内核的termInfo2:"+transaction.termInfo.toString());
                // The EC flag is written to the kernel here, before the amount and processing
                // options, so the kernel works with this pass's value.
                emvCore.EmvSetTermInfo(transaction.termInfo);

                Logger.logInfo(getClass(), "终端参数2:"+emvCore.EmvGetTermInfo().toString());

                // This is an exact match on the AID, while the EC check above uses a prefix. The
                // card is rejected with -5 unless the type is 258, 279 or 278 or terminalInfo
                // marks an EC transaction.
                if((emvAid.equals("A000000333010106")) && (posApp.terminalInfo.getTransType() != 258)
                        &&(posApp.terminalInfo.getTransType() != 279)
                        &&(posApp.terminalInfo.getTransType() != 278)
                        && (!posApp.terminalInfo.isEcTrans())){
                    posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("不支持该应用","The application is not supported"));
                    posApp.terminalInfo.setResultCode(-5);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

                // The five prefixes do not overlap, so at most one brand is set. An AID that
                // matches none leaves whatever brand terminalInfo already held.
                if(emvAid.startsWith("A000000003")){
                    posApp.terminalInfo.setCardBrand("VIS");
                }
                if(emvAid.startsWith("A000000004")){
                    posApp.terminalInfo.setCardBrand("MCC");
                }
                if(emvAid.startsWith("A000000005")){
                    posApp.terminalInfo.setCardBrand("MAE");
                }
                if(emvAid.startsWith("A000000065")){
                    posApp.terminalInfo.setCardBrand("JCB");
                }
                if(emvAid.startsWith("A000000333")){
                    posApp.terminalInfo.setCardBrand("CUP");
                }

                Logger.logInfo(getClass(), "设置到EMV内核的金额为:"+PosUtil.normalizeAmount(posApp.terminalInfo.getAmount()));
                // The amount has to reach the kernel before EmvGetProcOpt. terminalInfo's amount is
                // then cleared, so a later step 100 on the same transaction finds no amount and
                // takes the notifyResult(9) path.
                emvCore.EmvInputAmt(PosUtil.normalizeAmount(posApp.terminalInfo.getAmount()),"");
                posApp.terminalInfo.setAmount(null);

                Logger.logInfo(getClass(), "终端参数3:"+emvCore.EmvGetTermInfo().toString());
                // Processing options are requested only after EmvSetTermInfo and EmvInputAmt, so
                // the kernel uses this pass's EC flag and amount.
                ret = emvCore.EmvGetProcOpt();
                Logger.logInfo(getClass(), "EmvGetProcOpt() >>>>   ret : " + ret);
                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Any nonzero result, -5 included, is stored as both message and result code, and
                // the flow jumps to step 9999.
                if (ret != 0) {
                    if (ret == -5) {
                        posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                        posApp.terminalInfo.setResultCode(ret);
                        transaction.uiHandler.sendEmptyMessage(9999);
                        return;
                    }
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }
                Logger.logInfo(getClass(), "终端参数4:"+emvCore.EmvGetTermInfo().toString());
                transaction.uiHandler.sendEmptyMessage(51);

                return;
            }

            //读取应用数据
            if (msg.what == 51) {
                Logger.logError(getClass(), "goto PbocIccReadAppData ");
                // Reading records fails only on negative values; zero or positive results go on to
                // card data extraction. On failure the message is also shown as a short toast
                // using EmvConfig's context.
                ret = emvCore.EmvReadRecordData();

                Logger.logInfo(getClass(), " mPosEmv.EmvReadRecordData()  >>>> ret : " + ret);

                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if (ret < 0) {
                    Logger.logError(getClass(), "readRecordAppData error:" + ret);
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    Toast.makeText(EmvConfig.getInstance().context,posApp.terminalInfo.getErrorMsg(),Toast.LENGTH_SHORT).show();
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

                // Everything gathered below goes into one CardInfoIntent that is delivered through
                // notifyResult code 5; step 51 does not post step 5 itself.
                CardInfoIntent cardInfoIntent = new CardInfoIntent(new Intent());

                byte[] acct = emvCore.EmvGetTlvData(0x5a);

                // The PAN from tag 5A is hex-encoded and its trailing F padding removed, then
                // stored in terminalInfo, the intent and the EmvConfig listener, with a masked
                // copy on the intent. If tag 5A is absent, acct is null, the length access throws,
                // and the result is 0xFF11.
                String cardNo = HexUtil2.bytesToHex(acct, 0, acct.length);
                cardNo = PosUtil.stripTrailingF(cardNo);
                posApp.terminalInfo.setPan(cardNo);
                cardInfoIntent.setPan(cardNo);
                EmvConfig.getInstance().listener.cardNo = cardNo;
                cardInfoIntent.setMaskedPan(CardUtil.maskCardNumber(cardNo, true));

                // Only the presence of tag 9F74 decides EC authorization; its value is not read.
                // The type is swapped to match: 258 becomes 279 when the tag is present, and 279
                // becomes 258 when it is absent.
                byte[] ecSwitch = emvCore.EmvGetTlvData(0x9F74);
                if(ecSwitch != null){
                    Logger.logInfo(getClass(), "有电子现金发卡行授权码");
                    posApp.terminalInfo.setEcAuth(true);
                    if(posApp.terminalInfo.getTransType() == 258){
                        posApp.terminalInfo.setTransType(279);
                    }
                }else {
                    Logger.logInfo(getClass(), "没有电子现金发卡行授权码");
                    posApp.terminalInfo.setEcAuth(false);
                    if(posApp.terminalInfo.getTransType() == 279){
                        posApp.terminalInfo.setTransType(258);
                    }
                }

                //查异常文件
                if(posApp.terminalInfo.isEcAuth()){
                    Logger.logInfo(getClass(), "电子现金检查异常文件");
                    PosTermInfo termInfo = emvCore.EmvGetTermInfo();
                    termInfo.bExceptionFile = 1;
                    Logger.logInfo(getClass(), "设置到EMV内核的termInfo3:"+termInfo.toString());
                    emvCore.EmvSetTermInfo(termInfo);
                    ret = emvCore.EmvCheckException();
                    Logger.logInfo(getClass(), "电子现金检查异常文件ret = "+ret);
                    try {
                        ServiceManager2.getInstance().getPboc().reportResult(ret);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if (ret != 0) {
                        Logger.logError(getClass(), "readRecordAppData error:" + ret);
                        posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                        posApp.terminalInfo.setResultCode(ret);
                        transaction.uiHandler.sendEmptyMessage(9999);
                        return;
                    }
                }

                // 0x5f24: 应用失效日期
                byte[] tagBuffer5f24 = emvCore.EmvGetTlvData(0x5f24);
                // terminalInfo keeps the full hex of tag 5F24, while the intent gets the first two
                // bytes swapped. Example: bytes 25 12 31 give "251231" for terminalInfo and "1225"
                // for the intent. Fewer than two bytes, or no tag, leaves a null expiry on the
                // intent.
                if(tagBuffer5f24 != null){
                    Logger.logError(getClass()," "+HexUtil2.bytesToHex(tagBuffer5f24, 0, tagBuffer5f24.length));
                    posApp.terminalInfo.setExpDate(HexUtil2.bytesToHex(tagBuffer5f24, 0, tagBuffer5f24.length));
                    if(tagBuffer5f24.length >= 2){
                        byte[] tmp = new byte[2];
                        tmp[0] = tagBuffer5f24[1];
                        tmp[1] = tagBuffer5f24[0];
                        cardInfoIntent.setExpiredDate(HexUtil2.bytesToHex(tmp, 0, tmp.length));
                    } else {
                        cardInfoIntent.setExpiredDate(null);
                    }
                } else{
                    cardInfoIntent.setExpiredDate(null);
                }

                // 0x5f34: 卡序列号
                byte[] tagBuffer5f34 = emvCore.EmvGetTlvData(0x5f34);
                // When the card sequence number is absent, terminalInfo and the intent both get
                // null, so a value left from an earlier card is not kept on the shared
                // terminalInfo.
                if(tagBuffer5f34!=null){
                    Logger.logError(getClass(), "  "+HexUtil2.bytesToHex(tagBuffer5f34, 0, tagBuffer5f34.length));
                    posApp.terminalInfo.setCardSeq(HexUtil2.bytesToHex(tagBuffer5f34, 0, tagBuffer5f34.length));
                    cardInfoIntent.setCardSequenceNumber(HexUtil2.bytesToHex(tagBuffer5f34, 0, tagBuffer5f34.length));
                }else{
                    posApp.terminalInfo.setCardSeq(null);
                    cardInfoIntent.setCardSequenceNumber(null);

                }

                // 0x57: 二磁道等效数据
                byte[] tagBuffer57 = emvCore.EmvGetTlvData(0x57);
                String emvTrack2 = tagBuffer57 != null ? HexUtil2.bytesToHex(tagBuffer57, 0, tagBuffer57.length) : "";
                // getBytes stores the ASCII characters of the hex text, not the raw track bytes. A
                // missing tag 57 stores an empty array and gives the intent an empty track.
                posApp.terminalInfo.setCardData(emvTrack2.getBytes());
                // Trailing 'F' nibbles used as padding are trimmed, so "...D2512201F" becomes
                // "...D2512201". terminalInfo keeps the untrimmed hex, while the intent gets the
                // trimmed string.
                int p2 = emvTrack2.length();
                while (p2 > 0 && emvTrack2.charAt(p2 - 1) == 'F') {
                    p2--;
                }
                emvTrack2 = emvTrack2.substring(0, p2);
                Logger.logError(getClass(), "获取二磁道数据, 磁道数据长度为:"+emvTrack2.length());
                cardInfoIntent.setTrack2(emvTrack2);
                cardInfoIntent.setTrack2Ex(emvTrack2);

                ResultNotifier.getInstance().notifyResult(5, cardInfoIntent.getIntent());

                return;

            }

            //脱机数据认证
            if (msg.what == 5) {
                Logger.logError(getClass(), "goto PbocIccCardAuth ");
                // Offline data authentication must return exactly 0, while the processing
                // restrictions check after it fails only on negative values. -11 is also logged as
                // a decline, but otherwise it is handled like any other failure.
                ret = emvCore.EmvCardAuth();

                Logger.logInfo(getClass(), " mPosEmv.EmvCardAuth()  >>>> ret : " + ret);

                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if (ret != 0) {
                    if (ret == -11) {
                        Logger.logError(getClass(), "交易拒绝:" + transaction.getErrorMessage(ret));
                    }
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

                ret = emvCore.EmvProcRestric();
                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if (ret < 0) {
                    if (ret == -11) {
                        Logger.logError(getClass(), "交易拒绝:" + transaction.getErrorMessage(ret));
                    }
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

                // pendingCount is reset before EmvGetCvmList fills tagBuffer, so step 6 walks the
                // CVM list from its first entry.
                transaction.pendingCount = 0;
                emvCore.EmvGetCvmList(transaction.tagBuffer);

                transaction.uiHandler.sendEmptyMessage(6);

                return;

            }

            //持卡人验证前
            if (msg.what == 6) {
                Logger.logError(getClass(), "bigin to PbocHolderVerifyInitial");

                Logger.logError(getClass(), "NowType:" + transaction.pendingCount);
                Logger.logError(getClass(), "pCvmType[NowType]:" + transaction.tagBuffer[transaction.pendingCount]);

                // Type 288 bypasses cardholder verification by posting step 8, which does nothing,
                // so no further step is posted from here.
                if (posApp.terminalInfo.getTransType() == 288) {
                    transaction.uiHandler.sendEmptyMessage(8);
                    return;
                }

                // errorCount is reset for each CVM tried, so step 7 treats its first entry for
                // this CVM as the first PIN attempt and shows no retry hint.
                transaction.errorCount = 0;
                // The post-increment reads the current CVM code and advances the cursor, so each
                // re-entry to step 6 tries the next entry. Re-entries come from 0x04, unknown
                // codes, or -99 from step 11. Example: with tagBuffer starting 0x04, 0x02, the
                // first pass reads 0x04, pendingCount becomes 1 and 6 is reposted; the second pass
                // reads 0x02.
                switch (transaction.tagBuffer[transaction.pendingCount++]) {

                    case 0x01:   //明文PIN
                        // For plain PIN, types 287 and 290, and type 289 when pinFlag is 1, report
                        // success to the kernel and go straight to verification step 11. Otherwise
                        // code 6 is reported with false, marking plain PIN, and 3, and no next
                        // step is posted here.
                        if (posApp.terminalInfo.getTransType() == 287) {
                            emvCore.EmvSetPlainVerifyResult(0);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        } else if(posApp.terminalInfo.getTransType() == 290){
                            emvCore.EmvSetPlainVerifyResult(0);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        } else if(posApp.terminalInfo.getTransType() == 289){
                            if(posApp.terminalInfo.getPinFlag() == 1){
                                emvCore.EmvSetPlainVerifyResult(0);
                                transaction.uiHandler.sendEmptyMessage(11);
                                return;
                            }
                        }
                        Logger.logError(getClass(), "need plainverify!");
                        ResultNotifier.getInstance().notifyResult(6, Boolean.valueOf(false), 3);
                        break;
                    case 0x02:    //密文PIN
                        // Online PIN follows the same type rules as plain PIN but reports through
                        // EmvSetOnlinePinResult, and its code 6 notification carries true to mark
                        // an online PIN.
                        if (posApp.terminalInfo.getTransType() == 287) {
                            emvCore.EmvSetOnlinePinResult(0);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        }else if(posApp.terminalInfo.getTransType() == 290){
                            emvCore.EmvSetOnlinePinResult(0);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        } else if(posApp.terminalInfo.getTransType() == 289){
                            if(posApp.terminalInfo.getPinFlag() == 1){
                                emvCore.EmvSetOnlinePinResult(0);
                                transaction.uiHandler.sendEmptyMessage(11);
                                return;
                            }
                        }
                        Logger.logError(getClass(), "need online pin verify!");
                        ResultNotifier.getInstance().notifyResult(6, Boolean.valueOf(true), 3);
                        break;
                    // Offline enciphered PIN is not offered here, so it is skipped like an
                    // unknown code. No next step is posted for CVM code 0x00.
                    case 0x04:
                        //需要脱机密文PIN
                        Logger.logError(getClass(), "需要脱机密文PIN!");
                        transaction.uiHandler.sendEmptyMessage(6);
                        return;
                    // Signature and no-CVM both go directly to verification step 11 without
                    // setting any kernel result first.
                    case 0x1E: // signature
                        transaction.uiHandler.sendEmptyMessage(11);
                        break;
                    case 0x1F: // no Cvm
                        transaction.uiHandler.sendEmptyMessage(11);
                        break;
                    case 0x0:
                        break;
                    // For document verification, a missing type (9F62) or number (9F61) sets the
                    // certificate result to -1 and continues to step 11, leaving the outcome to
                    // holder verification in the kernel.
                    case 0x20:
                        //需要校验证件
                        //读取证件信息
                        byte[] bufferDocumentType = emvCore.EmvGetTlvData(0x9F62);//证件类型
                        if(bufferDocumentType == null){
                            //未找到9F61和9F62
                            emvCore.EmvSetCertVerifyResult(-1);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        }
                        // The type byte's hex text is parsed as a decimal number. For example,
                        // 0x02 gives "02" and then 2, which selects the passport label. A byte
                        // such as 0x0A gives "0A", which makes parseInt throw, and the catch
                        // reports 0xFF11.
                        int documentType = Integer.parseInt(HexUtil2.bytesToHex(bufferDocumentType, 0, bufferDocumentType.length));
                        byte[] bufferDocument = emvCore.EmvGetTlvData(0x9F61);//证件号
                        if(bufferDocument == null){
                            //未找证件号
                            emvCore.EmvSetCertVerifyResult(-1);
                            transaction.uiHandler.sendEmptyMessage(11);
                            return;
                        }
                        // The document number bytes are decoded with the platform default charset,
                        // unlike the application label in step 9999, which uses GBK.
                        String document = new String(bufferDocument, 0, bufferDocument.length);
                        String cue = LanguageHelper.getInstance().getText("请核对证件,","Please check the documents,");
                        // A type above 5 adds no label, so the prompt contains only the request to
                        // check the documents.
                        switch(documentType){
                            case 0://身份证
                                cue += LanguageHelper.getInstance().getText("身份证:","Id card:");
                                break;
                            case 1://军官证
                                cue += LanguageHelper.getInstance().getText("军官证:","Certificate of officers:");
                                break;
                            case 2://护照
                                cue += LanguageHelper.getInstance().getText("护照:","Passport:");
                                break;
                            case 3://入境证
                                cue += LanguageHelper.getInstance().getText("入境证:","The entry card:");
                                break;
                            case 4://临时身份证
                                cue += LanguageHelper.getInstance().getText("临时身份证:","Temporary identity card:");
                                break;
                            case 5://其它证件
                                cue += LanguageHelper.getInstance().getText("其它证件:","Other documents:");
                                break;
                        }
                        // The prompt and document number are reported as code 4, and no next step
                        // is posted here.
                        ResultNotifier.getInstance().notifyResult(4, cue, document);
                        break;
                    default:
                        transaction.uiHandler.sendEmptyMessage(6);
                        return;
                }
                return;
            }

            //明文脱机PIN验证
            if (msg.what == 7) {
                // Step 7 only prepares the PIN prompt: it records status 7 and a hint on
                // terminalInfo, and posts nothing unless the try count is exhausted.
                transaction.status = 7;
                int pinCnt = emvCore.EmvCheckPinCnt();
                String hint = "";
                Logger.logError(getClass(), "pin cnt:" + pinCnt);

                // A kernel count of 1 makes the step report -22 through EmvSetPlainVerifyResult
                // and continue to step 11 without another prompt.
                if(pinCnt == 1){
                    emvCore.EmvSetPlainVerifyResult(-22);	// pin try limit exceeded
                    transaction.uiHandler.sendEmptyMessage(11);
                    return ;
                }

                // On the first entry for a CVM the hint stays empty and errorCount moves to 1. On
                // later entries the hint depends on the count: 2 gives the last-chance text, 4 the
                // offline PIN prompt, and any other value the plain retry text. For example, a
                // second entry with count 3 shows the retry message.
                if (transaction.errorCount == 0) {
                    transaction.errorCount++;
                } else {
                    //剩余机会
                    if (pinCnt == 2) {
                        hint = LanguageHelper.getInstance().getText("密码错误,请重新输入,这是最后一次机会","Password error, please re-enter, this is the last chance");
                    } else if(pinCnt == 4) {
                        hint = LanguageHelper.getInstance().getText("请输入脱机Pin","Please enter the offline Pin");
                    } else {
                        hint = LanguageHelper.getInstance().getText("密码错误,请重新输入","Password error, please re-enter");
                    }
                }
                Logger.logError(getClass(), "go pboc.PbocVerifyPlainPin");

                posApp.terminalInfo.setPinHint(hint);

                return;
            }


            // Steps 8 and 9 are consumed with no action; nothing more happens until another code
            // is posted.
            if (msg.what == 8 || msg.what == 9) {
                return;
            }

            //持卡人验证
            if (msg.what == 11) {
                Logger.logError(getClass(), "begin to PbocHolderVerify");
                ret = emvCore.EmvDoHolderVerify();

                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // -99 from holder verification means the current CVM did not settle the outcome,
                // so step 6 tries the next one. Any other negative result ends the transaction,
                // and zero or positive goes on to step 12.
                if (ret == -99) {
                    //进入下一个CVM
                    transaction.uiHandler.sendEmptyMessage(6);
                    return;
                } else if (ret < 0) {
                    if (ret == -11) {
                        Logger.logError(getClass(), "交易拒绝:" + transaction.getErrorMessage(ret));
                    }
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }
                Logger.logError(getClass(), " PbocHolderVerify ok");
                //验证成功
                transaction.uiHandler.sendEmptyMessage(12);
                return;
            }

            //EMV交易流程
            if (msg.what == 12) {
                // Risk management runs before EmvTransProc, and its return value is not checked.
                emvCore.EmvRiskManagement();
                Logger.logError(getClass(), "Emv Trans Proc");
                ret = emvCore.EmvTransProc();

                Logger.logError(getClass(), "Emv Trans Proc:ret = " + ret);

                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // 0x06 records status 9000 and posts nothing; step 9000 later works from the host
                // reply held in transaction.resultIntent.
                if (ret == 0x06) {
                    transaction.status = 9000;
                    return;
                }else if (ret == 0) {
                    Logger.logError(getClass(), "交易结束:" + transaction.getErrorMessage(ret));
                    ServiceManager2.getInstance().log(EmvConfig.getInstance().listener.toDelimitedString());

                    ServiceManager2.getInstance().getBeeper().beep(500,1500,1);
                    posApp.terminalInfo.setCmdType("00");
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }else if (ret == -31) {
                    // -31 asks for online authorization. The request data is gathered into an
                    // EmvDataIntent and reported as code 7, and no step is posted here, so step
                    // 9000 runs only when that code is posted later.
                    final EmvDataIntent emvIntent = new EmvDataIntent(new Intent());
                    Logger.logError(getClass(), "准备联机!");
                    byte[] bAid = emvCore.EmvGetTlvData(0x4F);

                    // Field 55 must be built before aidList[55] is read for the IC data alias
                    // and the reversal data below.
                    transaction.buildField55();

                    byte[] value;
                    value = emvCore.EmvGetTlvData(0x9f26);
                    if(value != null)
                        emvIntent.setTcData(HexUtil2.bytesToHex(value, 0, value.length));
                    value = emvCore.EmvGetTlvData(0xDF31);
                    if(value != null){
                        Logger.logError(getClass(), "[0xDF31]: " + HexUtil2.bytesToHex(value, 0, value.length));
                        // Only the first byte of tag DF31 is passed on as the result.
                        emvIntent.setAaResult(value[0]);
                    }
                    value = emvCore.EmvGetTlvData(0x5f34);
                    if(value != null)
                        emvIntent.setCardSeqNum(HexUtil2.bytesToHex(value, 0, value.length));
                    emvIntent.setIcDataAlias(HexUtil2.bytesToHex(posApp.aidList[55].data,0,posApp.aidList[55].length));
                    value = emvCore.EmvGetTlvData(0x5a);
                    if(value != null)
                        emvIntent.setPan(HexUtil2.bytesToHex(value, 0, value.length));

                    value = emvCore.EmvGetScriptResult();
                    if(value != null)
                        emvIntent.setReversalData(HexUtil2.bytesToHex(posApp.aidList[55].data,0,posApp.aidList[55].length)+HexUtil2.bytesToHex(value, 0, value.length));

                    //不支持该应用
                    if(bAid != null && bAid.length >= 8 && ("A000000333010106".equals(HexUtil2.bytesToHex(bAid, 0, 8)))
                            &&(!posApp.terminalInfo.isEcTrans())){
                        posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("交易拒绝","Transaction declined to"));
                        posApp.terminalInfo.setResultCode(-1);
                        transaction.uiHandler.sendEmptyMessage(9999);
                        return;
                    }else{
                        // Otherwise an EC-authorized card is switched back to type 258 and its EC
                        // flag cleared before going online.
                        if(posApp.terminalInfo.isEcAuth()){
                            posApp.terminalInfo.setTransType(258);
                            posApp.terminalInfo.setEcAuth(false);
                        }
                    }
                    ServiceManager2.getInstance().log(EmvConfig.getInstance().listener.toDelimitedString());
                    ResultNotifier.getInstance().notifyResult(7, emvIntent.getIntent());
                    return;

                } else if(ret == -11){
                    Logger.logError(getClass(), "交易拒绝:" + transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }else{
                    Logger.logError(getClass(),"交易异常:" + transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));
                    posApp.terminalInfo.setResultCode(ret);
                    transaction.uiHandler.sendEmptyMessage(9999);
                    return;
                }

            }

            //联机后处理
            if (msg.what == 9000) {
                // Reads the host reply from transaction.resultIntent, gives the response code,
                // ARPC and script to the kernel through EmvOnlineTrans, rewrites TVR in the stored
                // field 55 records, and then settles the final result code.
                ResponseCodeReader responseCodeReader = new ResponseCodeReader(transaction.resultIntent);

                Logger.logInfo(getClass(), "mApp.mCurrTran.getF39RetCode(): " + posApp.terminalInfo.getResponseCode());
                String RspCode = responseCodeReader.getRspCode();
                Logger.logError(getClass(), "RspCode = "+RspCode);
                Logger.logError(getClass(), "联机后处理---1");
                // stepIndex tells the kernel the online outcome. "01", "00", "10", "11", "A2",
                // "A4", "A5" and "A6" give 0, and every other code, null included, gives 3. All of
                // these except "01" are rewritten to "00", while "01" is passed unchanged.
                // Example: "A4" gives stepIndex 0 and code "00", while "05" gives stepIndex 3 and
                // keeps "05".
                if("01".equals(RspCode)) {
                    byte[] pan = emvCore.EmvGetTlvData(0x5a);
                    new String(pan, 0, pan.length);
                    transaction.stepIndex = 0;
                }
                else if("00".equals(RspCode)||"10".equals(RspCode)||"11".equals(RspCode))
                {
                    transaction.stepIndex = 0;
                    RspCode="00";
                }
                else if("A2".equals(RspCode) || "A4".equals(RspCode) ||"A5".equals(RspCode) ||"A6".equals(RspCode))
                {
                    transaction.stepIndex = 0;
                    RspCode="00";
                }
                else
                    transaction.stepIndex = 3;


                Logger.logError(getClass(), "联机后处理---2");


                byte[] authCode = null;
                // The ARPC and script hex texts are converted to bytes using the text length as
                // the count. A missing value leaves the array null and its length 0.
                String temp = responseCodeReader.getArpc();
                if(responseCodeReader.getArpc()!=null)
                {
                    Logger.logError(getClass(), "压缩ARPC "+responseCodeReader.getArpc());
                    authCode = HexUtil2.hexStringToBytes(temp, responseCodeReader.getArpc().length());
                }

                temp = responseCodeReader.getScript();
                byte[] script = null;
                if(responseCodeReader.getScript()!=null)
                {
                    Logger.logError(getClass(), "压缩脚本数据  "+responseCodeReader.getScript());
                    script  = HexUtil2.hexStringToBytes(temp, responseCodeReader.getScript().length());
                }

                Logger.logError(getClass(), "联机后处理---3");
                int authCodeLen = 0, scriptLen = 0;
                if(authCode != null){
                    Logger.logError(getClass(), "ARPC:" + HexUtil2.bytesToHex(authCode, 0, authCode.length));
                    authCodeLen = authCode.length;
                }

                if (script != null) {
                    Logger.logError(getClass(), "Script:" + HexUtil2.bytesToSpacedHex(script, script.length));

                    scriptLen = script.length;

                    // containsByte looks for byte 0x71 or 0x72 anywhere in the script data. The
                    // result is only logged and does not change what goes to the kernel.
                    if((HexUtil2.containsByte(script, (byte) 0x71))
                            ||(HexUtil2.containsByte(script, (byte) 0x72))){
                        Logger.logError(getClass(), "Script包含脚本数据，onTransactionResult回调之后，请调用ServiceManager.getInstence().getPboc().getScriptResult()获取脚本执行结果！");
                    }else{
                        Logger.logError(getClass(), "Script数据不包含脚本数据，请核实！");
                    }
                }

                byte[] rspCode = null;
                if (RspCode != null) {
                    // The response code is sent as its ASCII bytes, so "00" becomes 0x30 0x30.
                    rspCode = RspCode.getBytes();
                }
                Logger.logError(getClass(), "联机后处理---4");

                Logger.logError(getClass(), "onlineResult = " + transaction.stepIndex);
                Logger.logError(getClass(), "rspCode = " + (rspCode != null ? HexUtil2.bytesToSpacedHex(rspCode, rspCode.length) : "null"));
                if (authCode != null) {
                    Logger.logError(getClass(), "authCode = " + HexUtil2.bytesToHex(authCode, 0, authCode.length));
                }
                else {
                    Logger.logError(getClass(), "authCode = null");
                }
                Logger.logError(getClass(), "authCodelen = " + authCodeLen);
                if (script != null) {
                    Logger.logError(getClass(), "script = " + HexUtil2.bytesToHex(script, 0, script.length));
                }
                else {
                    Logger.logError(getClass(), "script = null");
                }
                Logger.logError(getClass(), "scriptlen = " + scriptLen);
                Logger.logError(getClass(), "rspCode2 = " + (rspCode != null ? HexUtil2.bytesToSpacedHex(rspCode, rspCode.length) : "null"));
                // stepIndex is passed as the first argument. The response code goes as ASCII
                // bytes, and the script and ARPC can be null, with length 0.
                ret = emvCore.EmvOnlineTrans(transaction.stepIndex, rspCode, "".getBytes(), 0, script, scriptLen,
                        authCode, authCodeLen);

                Logger.logInfo(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);
                try {
                    ServiceManager2.getInstance().getPboc().reportResult(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // TVR is read after EmvOnlineTrans so that the records below get the kernel's
                // post-online values.
                byte[] bBatch = emvCore.EmvGetTlvData(0x95);

                HashMap<String, String> scriptMap = new HashMap<String, String>();
                // In the script result file, if field55 exists, the first "9505" and the 10 hex
                // characters after it are removed, and "9505" plus the first 10 hex characters of
                // the current TVR are appended at the end. Example: "82027C00" + "9505" +
                // "8000048000" + "9F270180" becomes "82027C009F270180" + "9505" followed by the
                // new TVR hex. A field55 without "9505" is left unchanged.
                scriptMap = IniFile.readIniMap("/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
                Logger.logInfo(getClass() ,">>>>>script data >>>>"+scriptMap);
                if(scriptMap!=null)
                {
                    Logger.logInfo(getClass() ,">>>>>script data f55>>>>");
                    String field55 = scriptMap.get("field55");
                    if(field55!=null)
                    {
                        String deLine = "9505";
                        int number = field55.indexOf(deLine);
                        if(number >= 0){
                            String left = field55.substring(0, number);
                            String right = field55.substring(number+deLine.length()+10);
                            String temp55 = left + right + deLine + HexUtil2.bytesToHex(bBatch, 0, bBatch.length).substring(0,10);
                            IniFile.updateRecord(0,"/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat" , "field55", temp55);
                        }

                    }
                }
                if(scriptMap!=null)
                    scriptMap.clear();
                scriptMap = null;
                // The same rewrite is applied to the reverse record file, so its field55 also ends
                // with the post-online TVR.
                scriptMap = IniFile.readIniMap("/data/data/com.android.cuppos_aidl/reverse.dat");
                if(scriptMap!=null)
                {
                    String field55 = scriptMap.get("field55");
                    if(field55!=null)
                    {
                        String deLine = "9505";
                        int number = field55.indexOf(deLine);
                        if(number >= 0){
                            String left = field55.substring(0, number);
                            String right = field55.substring(number+deLine.length()+10);
                            String temp55 = left + right + deLine + HexUtil2.bytesToHex(bBatch, 0, bBatch.length).substring(0,10);
                            IniFile.updateRecord(0,"/data/data/com.android.cuppos_aidl/reverse.dat" , "field55", temp55);
                        }

                    }
                }

                if (posApp.terminalInfo.isEcTrans()) {
                    // The EC balance is stored on terminalInfo as decimal text.
                    int ecBalance = emvCore.EmvReadEcBalance();
                    posApp.terminalInfo.setBalance(ecBalance+"");
                }

                // The script result is read again after EmvOnlineTrans. When it is null,
                // issuerScript is not overwritten and keeps whatever value terminalInfo already
                // held.
                byte[] cripRes = emvCore.EmvGetScriptResult();
                if (cripRes != null) {
                    Logger.logError(getClass(), "scriptresult: " + HexUtil2.bytesToHex(cripRes, 0, cripRes.length));
                } else {
                    Logger.logError(getClass(), "criptresult  is null... ");
                }

                byte[] bTemp = new byte[256];
                int len = 0;

                if (cripRes != null) {
                    // The script result is wrapped as tag DF31 into a 256-byte buffer, and only
                    // the encoded bytes are stored as the issuer script.
                    len = PosUtil.encodeTlv((short)0xDF31, cripRes, 0, bTemp, 0, cripRes.length);
                }
                if (cripRes != null) {
                    posApp.terminalInfo.setIssuerScript(Arrays.copyOf(bTemp, len));
                }


                // For EC transactions, bit 0x20 or 0x10 in TVR byte index 4 forces failure with
                // -1, whatever the kernel returned. Type 290 also sets reverse flag "106", and
                // when a reversal is marked the ATC is appended to the reverse record as "9F3602"
                // plus its hex. Example: a byte of 0x30 or 0x10 fails here, while 0x40 does not.
                if (posApp.terminalInfo.isEcTrans()) {
                    byte[] btTvr = emvCore.EmvGetTlvData(0x95);

                    if (btTvr != null && ((btTvr[4] & 0x20) == 0x20||(btTvr[4] & 0x10)==0x10)) {
                        // The voucher text taken from capkList[11] is only logged.
                        String voucher = new String(posApp.capkList[11].data);
                        Logger.logInfo(getClass() ,"Voucher: "+voucher);

                        if (posApp.terminalInfo.getTransType() == 290)
                            posApp.deviceInfo.setReverseFlag("106");

                        byte[] atc = emvCore.EmvGetTlvData(0x9F36);
                        if(posApp.terminalInfo.isReversal())
                            IniFile.appendReverseRecord("atc",	"9F3602"+ HexUtil2.bytesToHex(atc, 0, atc.length));
                        posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("交易失败","Transaction failure"));
                        posApp.terminalInfo.setResultCode(-1);
                        transaction.uiHandler.sendEmptyMessage(9999);
                        return;
                    }
                }


                Logger.logInfo(getClass() ,"  ret :" + ret);
                if (ret == 0){
                    byte[] temp9f26 = null;
                    byte[] temp9f27 = null;
                    byte[] temp95 = null;
                    String result = "";

                    byte[] temp9f26s = emvCore.EmvGetTlvData(40742);
                    if (temp9f26s != null) {
                        result = result + "9F2608" + HexUtil2.bytesToHex(temp9f26s, 0, temp9f26s.length);
                    }

                    temp9f27 = emvCore.EmvGetTlvData(40743);
                    result = result + "9F2701" + HexUtil2.bytesToHex(temp9f27, 0, temp9f27.length);

                    temp95 = emvCore.EmvGetTlvData(0x95);
                    if (temp95 != null) {
                        byte tvrByte = temp95[4];
                    }
                } else if (ret == -11) {
                    // A -11 decline after a stepIndex of 0 fails with the contact-issuer message
                    // when no ARPC arrived, or when bit 0x40 of TVR byte index 4 is set; otherwise
                    // it falls through to the common exit below.
                    if (transaction.stepIndex == 0) {
                        if (posApp.terminalInfo.isReversal()) {
                            byte[] atc = emvCore.EmvGetTlvData(0x9F36);
                        }

                        if (authCode == null) {
                            posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("交易失败,请联系发卡行","If the transaction fails, please contact the issuing bank"));
                            posApp.terminalInfo.setResultCode(-1);
                            transaction.uiHandler.sendEmptyMessage(9999);
                            return;
                        }

                        byte[] tvr = emvCore.EmvGetTlvData(0x95);
                        if (tvr != null) {
                            byte btTemp = tvr[4];
                            if ((btTemp & 0x40) == 0x40) {
                                posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().getText("交易失败,请联系发卡行","If the transaction fails, please contact the issuing bank"));
                                posApp.terminalInfo.setResultCode(-1);
                                transaction.uiHandler.sendEmptyMessage(9999);
                                return;
                            }
                        }
                    }
                }

                // Common exit: the message always comes from the kernel result. A host decline
                // (stepIndex 3) reports -99, replacing the kernel code, while every other reply
                // reports ret itself.
                posApp.terminalInfo.setErrorMsg(transaction.getErrorMessage(ret));

                if(transaction.stepIndex == 3)
                    posApp.terminalInfo.setResultCode(-99);
                else
                    posApp.terminalInfo.setResultCode(ret);

                transaction.uiHandler.sendEmptyMessage(9999);
                return;
            }


            //EMV流程异常
            if (msg.what == 9998) {
                // Reports a kernel flow error as code 0xFF01 and marks terminalInfo, without posting a
                // further step.
                Intent utcIntent = new Intent();
                utcIntent.putExtra("state", "PBOC");
                utcIntent.putExtra("code", 0xFF01);
                ResultNotifier.getInstance().notifyResult(0, utcIntent);
                posApp.terminalInfo.setEmvError(true);
                return;
            }

            //读取电子现金余额
            if (msg.what == 2000) {
                // A negative balance reports 0xFF0C and stores nothing. Otherwise the balance is
                // stored as decimal text and reported as code 10 together with a currency code.
                int balance = emvCore.EmvReadEcBalance();
                Logger.logInfo(getClass(), "balance:" + balance);

                if (balance < 0) {
                    Intent utcIntent = new Intent();
                    utcIntent.putExtra("state", "PBOC");
                    utcIntent.putExtra("code", 0xFF0C);
                    ResultNotifier.getInstance().notifyResult(0, utcIntent);
                    return;
                }


                Logger.logInfo(getClass(), "获取电子现金货币代码及第二货币信息");
                BalanceReplyBuilder balanceRespIntent = new BalanceReplyBuilder(new Intent());
                posApp.terminalInfo.setBalance(balance+"");

                // The currency code comes from tag 9F51 through the card service rather than
                // emvCore; when it is absent, "0156" is used.
                byte[] tagbytes = ServiceManager2.getInstance().getCard().getEmvData(0x9F51);
                if(tagbytes != null){
                    Logger.logInfo(getClass(), "9F51tagbytes:" + HexUtil2.bytesToSpacedHex(tagbytes, tagbytes.length));
                    String currencyCode = HexUtil2.bytesToHex(tagbytes, 0, tagbytes.length);
                    balanceRespIntent.setBalance(currencyCode, balance);
                }else{
                    Logger.logInfo(getClass(), "9F51获取为null");
                    balanceRespIntent.setBalance("0156", balance);
                }
                ResultNotifier.getInstance().notifyResult(10, balanceRespIntent.getIntent());
                return;
            }

            //读取电子现金明细解析LOG数据
            if (msg.what == 3000) {
                RecordIntent recordintent = new RecordIntent(new Intent());

                String[] strRecord = null;
                Logger.logInfo(getClass(), "开始读取交易明细数据");
                Logger.logInfo(getClass(), "iLogIndex :" + transaction.readLogFlag);

                // Each log entry becomes a record at its list index, and the record count equals
                // the list size, so an empty list reports zero records.
                List<String> record = transaction.readCardLogs();

                for (int i = 0; i < record.size(); i++) {
                    recordintent.putRecord(i, record.get(i));
                }
                recordintent.setRecordNum(record.size());
                ResultNotifier.getInstance().notifyResult(11, recordintent.getIntent());

                return;
            }


            // Step 9999 is the single reporting point for every ending set up above. It collects
            // display tags, stores TVR and TSI on terminalInfo, and reports code 8 with 513 and a
            // filled intent when the stored message is the approval text; otherwise it reports 516
            // with an empty intent.
            if (msg.what == 9999) {
                String pTvr = null;
                String pTsi = null;
                String pTc = null;
                String pAid = null;
                String pAtc = null;
                String pAppllabel = null;
                String pApn = null;
                String pIad = null;
                String pAip = null;
                String pCsn = null;
                String pUnprNum = null;
                String pCvmr = null;
                String pTermCap = null;

                byte[] data = emvCore.EmvGetTlvData(0x95);
                if (data != null)
                    pTvr = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(0x9B);
                if (data != null) {
                    pTsi = HexUtil2.bytesToHex(data, 0, data.length);

                }
                // 40742 is 0x9F26, and the later decimal tags 40758, 40759, 40756 and 40755 are
                // 0x9F36, 0x9F37, 0x9F34 and 0x9F33.
                data = emvCore.EmvGetTlvData(40742);
                if (data != null)
                    pTc = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(0x84);
                if (data != null)
                    pAid = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(40758);
                if (data != null)
                    pAtc = HexUtil2.bytesToHex(data, 0, data.length);

                // The application label (50) and tag FF21 are decoded as GBK text. If decoding
                // throws, the value stays null and is put into the intent as null.
                data = emvCore.EmvGetTlvData(0x50);
                if (data != null) {
                    try {
                        pAppllabel = new String(data, "GBK");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                data = emvCore.EmvGetTlvData(0xFF21);
                if (data != null) {
                    try {
                        pApn = new String(data, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                data = emvCore.EmvGetTlvData(0x9f10);
                if (data != null)
                    pIad = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(0x82);
                if (data != null)
                    pAip = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(0x5f34);
                if (data != null)
                    pCsn = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(40759);
                if (data != null)
                    pUnprNum = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(40756);
                if (data != null)
                    pCvmr = HexUtil2.bytesToHex(data, 0, data.length);

                data = emvCore.EmvGetTlvData(40755);
                if (data != null)
                    pTermCap = HexUtil2.bytesToHex(data, 0, data.length);

                posApp.terminalInfo.setTvr(pTvr);
                posApp.terminalInfo.setTsi(pTsi);

                Logger.logInfo(this.getClass(),"  ### ROWAN ###   mApp.mCurrTran.getIcResult() :"+posApp.terminalInfo.getErrorMsg());
                // Approval is detected by comparing the stored message with the approval text in
                // the current language, so it depends on getErrorMessage using the same wording. A
                // null message throws here, and the catch reports 0xFF11.
                if (posApp.terminalInfo.getErrorMsg().equals(LanguageHelper.getInstance().getText("批准","approval"))) {
                    Intent intent = new Intent();
                    intent.putExtra("TC", pTc);
                    intent.putExtra("TVR", pTvr);
                    intent.putExtra("AID", pAid);
                    intent.putExtra("ATC", pAtc);
                    intent.putExtra("TSI", pTsi);
                    Logger.logInfo(this.getClass(),"APP_LABEL = "+pAppllabel);
                    intent.putExtra("APP_LABEL", pAppllabel);
                    intent.putExtra("APN", pApn);
                    intent.putExtra("IAD", pIad);
                    intent.putExtra("AIP", pAip);
                    intent.putExtra("CSN", pCsn);
                    intent.putExtra("Unpr Num", pUnprNum);
                    intent.putExtra("CVMR", pCvmr);
                    intent.putExtra("Term Cap", pTermCap);
                    final ScriptResultIntent resultIntent = new ScriptResultIntent(intent);
                    resultIntent.setResult(0);

                    byte[] temptlvdata = null;
                    temptlvdata = emvCore.EmvGetTlvData(0x9f26);
                    if(temptlvdata != null){
                        Logger.logInfo(getClass(), "0x9F26[outdata]:" + temptlvdata);
                        // Only the first 8 bytes of tag 9F26 are passed as the TC data.
                        resultIntent.setTcData(HexUtil2.bytesToHex(temptlvdata, 0, 8));
                    }

                    Logger.logInfo(getClass(), "[getIssuerScript]:" + posApp.terminalInfo.getIssuerScript());
                    // The script data is the DF31-wrapped issuer script stored by step 9000, and
                    // it is included only when one was stored.
                    if(posApp.terminalInfo.getIssuerScript() != null)
                        resultIntent.setScriptData(HexUtil2.bytesToHex(posApp.terminalInfo.getIssuerScript(), 0, posApp.terminalInfo.getIssuerScript().length));

                    Logger.logInfo(getClass(), "onTransactionResult----11");

                    /** construct Field55 **/
                    byte[] reversalBytes = transaction.buildReverseField55();
                    resultIntent.setReversalData(HexUtil2.bytesToHex(reversalBytes, 0, reversalBytes.length));

                    ResultNotifier.getInstance().notifyResult(8, Integer.valueOf(513), resultIntent.getIntent());
                } else {
                    // Every outcome other than approval, kernel errors and host declines alike, is
                    // reported the same way, and detail is left only in terminalInfo's message and
                    // result code.
                    ResultNotifier.getInstance().notifyResult(8, Integer.valueOf(516), new Intent());
                }

                return;
            }
        }
        catch (Exception exception) {
            // Logs the exception message and reports code 0xFF11 with state "PBOC"; no step is
            // posted, so the flow ends here.
            Logger.logError(getClass(), "PBOC流程出错" + exception.getMessage());

            Intent utcIntent = new Intent();
            utcIntent.putExtra("state", "PBOC");
            utcIntent.putExtra("code", 0xFF11);
            ResultNotifier.getInstance().notifyResult(0, utcIntent);

        }
    }
}
