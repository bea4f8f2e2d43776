/*
 * Front end for payment transactions called from JavaScript. startPboc loads default AIDs and
 * CAPKs when none are set, marks the start of the transaction, and copies PaymentOptions into the
 * shared EmvConfig singleton: amount, time, search timeout, quick-pass and load flags, and
 * terminal info. It then closes any earlier card handle and starts card detection through
 * EmvCardReader. Later steps are driven by posting message codes to the handlers of
 * PbocTransaction or QpbocTransaction. stopTransfer closes the card manager, releases the reader
 * and ends the transaction.
 */
package com.renletro.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pos.sdk.card.PosCardManager;
import com.renletro.emv.PbocTransaction;
import com.renletro.emv.QpbocTransaction;
import com.renletro.emv.EmvCardReader;
import com.renletro.emv.ResultNotifier;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.EmvParamLoader;
import com.renletro.emv2.PosUtil;
import com.renletro.emv2.TimeUtil;
import com.renletro.intent.PaymentOptions;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;
import com.renletro.validation.ParamChecker;
import com.renletro.listener.ResultListener;

public class PbocService extends ParamChecker {

    /**
     * These fields cache singletons, so everything written through them is visible to every other
     * user of those objects.
     */
    private PbocTransaction cardStatus = PbocTransaction.getInstance();
    private QpbocTransaction emvKernel = QpbocTransaction.getInstance();
    private EmvCardReader kernelHelper = EmvCardReader.getInstance();
    private EmvConfig dataStore = EmvConfig.getInstance();

    /**
     * Set to true by startPboc when the amount is null, empty or not positive. Nothing in this
     * class reads it.
     */
    private boolean amountMissing = false;

    /**
     * Stays at -1 until setAppIndex is called. selectApplication uses its own argument, not this
     * field.
     */
    public int appIndex=-1;

    public PbocService(Context context){
        Logger.logError(getClass(), "获取一次PBOC_SERVICE！！！");
        this.context = context;
    }

    /**
     * 开始金融交易
     * @param mode		交易模式
     * @param intent	交易参数
     * @param callback 	返回结果
     * @see com.renletro.intent.PaymentOptions
     *
     * @throws Exception 异常
     */
    @JavascriptInterface
    @SuppressLint("NewApi") 
	public void startPboc(int mode, Intent intent, ResultListener callback) throws Exception {
        checkNotNull(intent, "intent");
        checkNotNull(callback, "listener");
        // Defaults are loaded only when nothing was set up before, so AIDs and CAPKs loaded
        // earlier are kept.
        if(!EmvConfig.getInstance().isAidInitialized()) {
            EmvParamLoader.getInstance().loadDefaultAids();
        }
        if(!EmvConfig.getInstance().isCapkInitialized()) {
            EmvParamLoader.getInstance().loadDefaultCapks();
        }

        //交易开始前调用
        PosUtil.startTransaction();
        
        PaymentOptions options = new PaymentOptions(intent);

        Logger.logInfo(this.getClass(),">>PBOC开始金额为 " + options.getAmount());

        // Old values are cleared before writing new ones, so no field carries over from a previous
        // transaction.
        EmvConfig.getInstance().listener.clearTransactionFields();

        // Concatenation stores the amount as a decimal string. For example, 100 becomes "100".
        EmvConfig.getInstance().listener.amount = options.getAmount() + "";
        EmvConfig.getInstance().listener.time = TimeUtil.getCurrentTime();

        //寻卡超时时间
        EmvConfig.getInstance().pollSeconds = options.getTimeout();
        Logger.logInfo(this.getClass(), ">>寻卡超时时间为 " + EmvConfig.getInstance().pollSeconds);

        //快速支付开关
        EmvConfig.getInstance().enabled = options.isSupportQuickPass();
        Logger.logInfo(this.getClass(), ">>是否支持QPBOC为 " + EmvConfig.getInstance().enabled);

        // 是否为指定账户圈存
        EmvConfig.getInstance().busy = options.isEmvLoadSpec();
        Logger.logInfo(this.getClass(), ">>是否为指定账户圈存交易 " + EmvConfig.getInstance().busy);

        // 是否为非指定账户圈存
        EmvConfig.getInstance().ready = options.isEmvLoadUnspec();
        Logger.logInfo(this.getClass(), ">>是否为非指定账户圈存交易 " + EmvConfig.getInstance().ready);

        // The listener is set before detection starts, so results from the search can reach the
        // caller.
        ResultNotifier.getInstance().setListener(callback);
        emvKernel.setContext(dataStore);
        
        dataStore.terminalInfo.setTransType(mode);
		dataStore.terminalInfo.setAmount(options.getAmount() + "");
		dataStore.terminalInfo.setOptions(options);

        Logger.logInfo(this.getClass(),">>是否支持EC交易 " + options.isSupportEc());
        dataStore.terminalInfo.setSupportEc(options.isSupportEc());

        // 判空
        Logger.logInfo(this.getClass(),"PBOC开始金额为 " + dataStore.terminalInfo.getAmount());
        // The null and empty checks come before Long.parseLong, which throws NumberFormatException
        // on a non-numeric string and ends startPboc. "0" marks the amount missing, and "150" does
        // not.
        if(dataStore.terminalInfo.getAmount() == null ||
                dataStore.terminalInfo.getAmount().isEmpty() ||
                Long.parseLong(dataStore.terminalInfo.getAmount()) <= 0){
            amountMissing = true;
        }else{
            amountMissing = false;
        }


		// The flag is cleared before the new search so a detection from an earlier run is not
		// taken as current.
		EmvCardReader.cardDetected = false;

		// 作废上一次的句柄
        PosCardManager.getDefault().close();

		// 开始寻卡
		kernelHelper.startDetect();
    }

    /**
     * 结束交易
     * @throws Exception 异常
     */
    @JavascriptInterface
    public void stopTransfer() throws Exception {

        Logger.logInfo(this.getClass(), "stopTransfer");
    	// The card handle is closed before the reader is released and the transaction ends.
    	PosCardManager.getDefault().close();
    	kernelHelper.release();
    	
        PosUtil.endTransaction();

    }

    /**
     * 进卡，选择应用
     * @param appIndex 应用序列号
     * @throws Exception 异常
     */
    @JavascriptInterface
    public void selectApplication(int appIndex) throws Exception {
        // When dataStore.retryCount is 0x102, the call is refused with the localized message,
        // because that flow goes online without selecting an application.
        if(dataStore.retryCount == 0x102){
            throw new Exception(LanguageHelper.getInstance().localize("磁条卡流程直接不需要走selectApplication接口，请直接联机", "The magnetic stripe card process does not need to take the selectApplication interface directly,Please go online"));
        }

        // 传入序号从1开始，内部从0开始
        Logger.logInfo(this.getClass(), "selectApplication " + appIndex);
        cardStatus.setChannel(appIndex -1);
    	// Message 2 tells the PBOC handler to continue with the channel set on the line before, so
    	// setChannel must come first.
    	cardStatus.getHandler().sendEmptyMessage(2);
    }

    /**
     * 联机结果：发卡行的应答（rspCode、arpc、script），交给正在进行的交易做联机后处理
     * @param intent 发卡行应答
     */
    @JavascriptInterface
    public void setOnlineResult(Intent intent) {
        // retryCount 260 is a contactless card: the qPBOC flow completes at step 8, the IC flow at 9000.
        if (dataStore.retryCount == 260) {
            // The issuer response is stored before the message is posted, so the handler finds it
            // when it runs. The same order applies in the else branch.
            emvKernel.resultIntent = intent;
            emvKernel.getHandler().sendEmptyMessage(8);
        } else {
            cardStatus.resultIntent = intent;
            cardStatus.getHandler().sendEmptyMessage(9000);
        }
    }

    /**
     * Records the return code of a kernel step in the log.
     */
    public void reportResult(int ret) {
        Logger.logInfo(this.getClass(), "kernel ret = " + ret);
    }

    @JavascriptInterface
    public void setAppIndex(int appIndex){
        // This value is only stored. No method here reads it.
        this.appIndex = appIndex;
    }
}
