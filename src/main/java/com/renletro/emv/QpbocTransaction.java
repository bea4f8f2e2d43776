/*
 * Runs the contactless qPBOC card flow on top of the platform EMV core: preProcess sets terminal
 * parameters and the amount, runEmvTransaction builds the candidate list and selects an
 * application, and doQpbocFlow or readCardInfo then drive the card steps and collect its TLV data.
 * doQpbocFlow reports each outcome through ResultNotifier, or by sending the terminal status as a
 * Message.what to the handler. On success it builds the field 55 data and a reversal TLV block and
 * returns them in a ScriptResultIntent. All methods share the static emvCore and EmvConfig, plus
 * the static readLogMode and gpoEnabled flags that must be set before runEmvTransaction runs.
 */
package com.renletro.emv;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.intent.CardInfoIntent;
import com.renletro.intent.ScriptResultIntent;
import com.renletro.intent.CardReadIntent;
import com.renletro.config.ServiceManager2;
import com.renletro.emv2.CardUtil;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.HexUtil3;
import com.renletro.emv2.HexUtil2;
import com.renletro.emv2.HexCodec;
import com.renletro.emv2.PosDevice;
import com.renletro.emv2.PosUtil;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton wrapper around the shared EMV core. Obtain it through getInstance, which also creates
 * and initialises that core.
 */
public class QpbocTransaction
{
	/**
	 * Names of Message.what codes of the qPBOC flow. MSG_REVERSAL and MSG_PROGRESS share 10.
	 */
	final int MSG_ENV_READY = 2;
	final int MSG_TRANS_FAILED = 7;
	final int MSG_CARD_READ = 5;
	final int MSG_CVM_DONE = 14;
	final int MSG_FDDA = 15;
	final int MSG_AC_TC = 9;
	final int MSG_REVERSAL = 10;
	final int MSG_ONLINE = 4;
	final int MSG_TIMEOUT = 20;
	final int MSG_RETRY = 22;
	final int MSG_NOTIFY = 13;
	final int MSG_COMPLETE = 21;
	final int MSG_START = 3;
	final int MSG_SELECT_APP = 11;
	final int MSG_READ_LOG = 6;
	final int MSG_PREPROC = 8;
	/**
	 * Shared EMV core handle. It is created lazily and EmvEnvInit is called once on it, either in
	 * getInstance or in the null checks of the two query branches.
	 */
	public static PosEmvCoreManager emvCore = null;
	private static QpbocTransaction instance = null;
	static EmvConfig context = null;
	public static CardReadIntent transListener = null;
	public static CardInfoIntent tradeRecord = null;
	/**
	 * Zero for a normal read, 1 for a detail query. runEmvTransaction passes it to
	 * EmvCreateAppList and uses it to pick the selection call. doQpbocFlow and readCardInfo reset
	 * it on every entry, so a value left by an earlier run does not carry over.
	 */
	private static int readLogMode = 0;
	/**
	 * When false, runEmvTransaction selects the application without the GPO step
	 * (PiccSelectAppNoGPO). It is false for transaction types 280 and 281 and true for every other
	 * type.
	 */
	private static boolean gpoEnabled = true;

	private static String activityName = "QPbocActivity";
	/**
	 * Tag used by the android.util.Log calls in checkUnionPayApp and runEmvTransaction, separate
	 * from Logger.
	 */
	private static String logTag="AIDLQPBOC";


	/**
	 * Lazily sets up three shared objects in order: the EmvConfig, the singleton, then the EMV
	 * core with EmvEnvInit. Repeated calls return the same instance and do not re-initialise the
	 * core. The instance's field initialisers read EmvConfig.getInstance().context, so that
	 * context must already have a main looper when the first instance is built.
	 */
	public static QpbocTransaction getInstance()
	{
		if (context == null)
		{
			context = EmvConfig.getInstance();
		}
		if (instance == null)
		{
			Logger.logInfo(QpbocTransaction.class, "实例化QPbocActivity");
			instance = new QpbocTransaction();
		}
		if (emvCore==null)
		{
			Logger.logInfo(QpbocTransaction.class, "初始化emv内核");
			emvCore = PosEmvCoreManager.getDefault();
			emvCore.EmvEnvInit();
		}
		return instance;
	}

	final int MSG_SUCCESS = 1;
	public boolean running = false;
	int logIndex = 0;
	final int MSG_CANCEL = 23;
	/**
	 * Main-looper handler used only to post delayedTask and the cancelPicc call it schedules.
	 */
	Handler mainHandler = new Handler(EmvConfig.getInstance().context.getMainLooper());

	final int MSG_PROGRESS = 10;
	final int MSG_ERROR_SHOW = 12;

	PbocTransaction pendingCallback = null;

	/**
	 * The qPBOC step machine, on the main looper.
	 */
	Handler handler = new QpbocHandler(this, EmvConfig.getInstance().context.getMainLooper());

	public Intent resultIntent = null;
	private Intent intentCache = null;
	/**
	 * Cancels the contactless session on the main thread. run() posts once more to mainHandler
	 * instead of calling cancelPicc directly, so the cancel runs one queue pass after the delay
	 * expires. If cancelPicc returns false, the status drops by one.
	 */
	Runnable delayedTask = new Runnable()
	{
		public void run()
		{
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (emvCore.cancelPicc()) {
						Logger.logInfo(getClass(), "\u53d6\u6d88\u5ba2\u6237\u7aef\u5916\u90e8\u4ea4\u6613");
					} else {
						Logger.logInfo(getClass(), "\u53d6\u6d88\u5ba2\u6237\u7aef\u5916\u90e8\u4ea4\u6613\u5931\u8d25");
						context.terminalInfo.setStatus(context.terminalInfo.getStatus() - 1);

					}
				}
			});
		}
	};

	/**
	 * Configures the core for a contactless transaction of strAmt, then runs EMV pre-processing.
	 * It returns 0 on success and -1 if EmvPreProc reports any non-zero code. The readCardInfo and
	 * balance/detail paths pass "0" as the amount.
	 */
	public int preProcess(String strAmt)
	{		
		int iRet = 0;
		Logger.logInfo(getClass(), "DoPreProc>>>>>>" + "  strAmt :" + strAmt);

		emvCore.EmvSetTransChannel(4);
		// With the config flag set, only qPBOC is enabled. Otherwise PICC support is OR-ed in as
		// well.
		if(EmvConfig.getInstance().enabled)
		{
			emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC);
		}else
		{
			emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC|PosEmvCoreManager.SUPPORT_PICC);
		}
		
		// Marks the device as not ready before the card steps begin.
		context.deviceInfo.setDeviceReady(false);
		Logger.logInfo(getClass(), "mApp.mCurrTran.getType() = " + context.terminalInfo.getTransType());
		// Only transaction type 258 touches the terminal transaction attributes. For all other
		// types the core's current attributes are left as they are.
		if(context.terminalInfo.getTransType() == 258)
		{
			if(context.terminalInfo.isOfflineAllowed())
			{
				Logger.logInfo(getClass(), "不强制联机");
				byte[] termTrans = emvCore.QPbocGetTerminalTransAttr();
				// Clears the top bit of byte 1. For example, 0xC0 becomes 0x40. The term function
				// is then widened to include ICC.
				termTrans[1] = (byte) (termTrans[1] & 0x7f);
				emvCore.QPbocSetTerminalTransAttr(termTrans);
				emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC|PosEmvCoreManager.SUPPORT_ICC);
			}else
			{
				Logger.logInfo(getClass(), "强制联机");
				Logger.logInfo(getClass(), "mPosEmv.QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));
				context.terminalInfo.setTransType(258);
				byte[] termTrans = emvCore.QPbocGetTerminalTransAttr();
				// ORs 0x36 into byte 0 and 0x80 into byte 1, so 0x00 0x00 becomes 0x36 0x80. The
				// whole array is written back with QPbocSetTerminalTransAttr.
				termTrans[0] = (byte) (termTrans[0] | 0x36);
				termTrans[1] = (byte) (termTrans[1] | 0x80);
				emvCore.QPbocSetTerminalTransAttr(termTrans);
			}
		}
		PosTermInfo posTermInfo = emvCore.EmvGetTermInfo();
		// The transaction type in the term info is set to 2 on every call, whatever the configured
		// type is.
		posTermInfo.bTransType = 2;
		emvCore.EmvSetTermInfo(posTermInfo);

		PosEmvParam mPosEmvParam = emvCore.EmvGetTermPara();
		// The capability changes are made only when offline is not allowed. Example:
		// ExCapability[3] of 0x00 becomes 0x40.
		if(!context.terminalInfo.isOfflineAllowed())
		{
			//不允许脱机交易
			mPosEmvParam.ExCapability[3] =(byte)(mPosEmvParam.ExCapability[3] | 0x40);
			mPosEmvParam.Capability[1] = (byte) 0xE9;
			// 0xE9 already contains bit 0x20, so Capability[1] ends as 0xE9.
			mPosEmvParam.Capability[1] = (byte)(mPosEmvParam.Capability[1] | 0x20);
		}
		String merchName = context.cardReader.getMerchantName();
		try 
		{
			byte[] mbuf = merchName.getBytes("gb2312");//商户名
			//商户名剩余部分以空格填充
			byte[] mValues = " ".getBytes("gb2312");
			// Pre-fills MerchName with the encoded space byte, so any bytes past the name are
			// spaces rather than old data.
			Arrays.fill(mPosEmvParam.MerchName,mValues[0]);
			System.arraycopy(mbuf, 0, mPosEmvParam.MerchName, 0, mbuf.length);
			Logger.logInfo(getClass(), "设置商户信息  name:"+merchName);
			emvCore.EmvSetTermPara(mPosEmvParam);
			Logger.logInfo(getClass(), "emv内核参数:"+emvCore.EmvGetTermPara().toString());
		} 
		catch (UnsupportedEncodingException e) 
		{
					
			e.printStackTrace();
		}
		
		// The amount is given to the core before EmvPreProc, which is called with the same string.
		emvCore.EmvInputAmt(strAmt, null);
		iRet = emvCore.EmvPreProc(strAmt);
		if(iRet!=0)
		{
			Logger.logInfo(getClass(), "mPosEmv.EmvPreProc(strAmt) 失败");
			return -1;
		}
		else
		{
			Logger.logInfo(getClass(), "mPosEmv.QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));
			return 0;
		}
	}
	
	/**
	 * Drives one contactless transaction and always reports its outcome; it returns nothing. Types
	 * 280 and 281 (balance and detail queries) stop after application selection and post a handler
	 * message. Every other type runs terminal processing, qPBOC transaction, CVM, record reading,
	 * the exception-file check and fDDA, then collects the card data. Each failing step ends the
	 * method after reporting, mostly through ResultNotifier.
	 */
	public void doQpbocFlow()
	{
		Logger.logInfo(getClass(), "DoQPbocFlowWithoutHandler");
		PosAccessoryManager posAccessoryManager = PosAccessoryManager.getDefault();
		readLogMode = 0;
		//查余额或明细交易走以下流程
		if(context.terminalInfo.getTransType() == 280 ||
										context.terminalInfo.getTransType() == 281)
		{

			Logger.logInfo(getClass(), "查询余额或者明细");
			// For the query types, GPO is skipped and preProcess is run here with amount "0",
			// since the caller does not pre-process those types.
			gpoEnabled = false;
			if (emvCore == null) {
				emvCore = PosEmvCoreManager.getDefault();
				emvCore.EmvEnvInit();
			}
			preProcess("0");
			if(context.terminalInfo.getTransType() == 281)
			{
				readLogMode = 1;
				logIndex = 0;
			}
		}else
		{
			gpoEnabled = true;
		}
		// The status codes are those mapped by runEmvTransaction: 0 continues, and any negative
		// value ends the flow here.
		int iret = runEmvTransaction();

		Logger.logInfo(getClass(), "DoQpbocTrans() >>>>>  iret : " + iret);
		Logger.logInfo(getClass(), "DoQpbocTrans   QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));

		if (iret!=0)
		{
			Intent intent = new Intent();
			// -5 and -7 come from select codes -70022 and -70001 and share one notification code.
			// -9 means the application check found no UnionPay AID. Every other failure gets 771.
			// The card is then removed and the card manager closed.
			if (iret == -5||iret == -7)
			{
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65292);
			}
			else if (iret == -9)
			{
				Logger.logInfo(getClass(), "外卡，请刷卡支付");
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 1001);
			}
			else
			{
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 771);
			}
			ResultNotifier.getInstance().notifyResult(0, intent);
			PosDevice posDevice = new PosDevice();
			posDevice.removeCard();
			posDevice.closeCardManager();
			return;
		}
		//如果不是查询余额或者明细流程
		if(!(context.terminalInfo.getTransType() == 280) &&
				!(context.terminalInfo.getTransType() == 281))
		{
			// Continuing requires QPbocTerminalProcess to return exactly -70008. Any other value,
			// 0 included, ends the flow through the handler.
			int iret3 = emvCore.QPbocTerminalProcess();
			Logger.logInfo(getClass(), "DoQpbocTrans   QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));

			Logger.logInfo(getClass(), "QPbocTerminalProcess() >>>>>  iret : " + iret3);
			try
			{
				// A failure to report the step result is only logged and never changes the flow.
				// The same applies to every reportResult call below.
				ServiceManager2.getInstance().getPboc().reportResult(iret3);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			if (iret3!=-70008)
			{
				// The status doubles as the Message.what value, so status 4 arrives at the handler
				// as MSG_ONLINE.
				context.terminalInfo.setStatus(4);
				context.terminalInfo.setErrorCode(iret3);
				int msg = context.terminalInfo.getStatus();
				getHandler().sendEmptyMessage(msg);
				return ;
			}
			int iret4 = emvCore.QPbocTrans();
			Logger.logInfo(getClass(), "QPbocTrans   QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));

			Logger.logInfo(getClass(), "QPbocTrans() >>>>>  iret : " + iret4);
			try {
				ServiceManager2.getInstance().getPboc().reportResult(iret4);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Only a QPbocTrans result of 1 goes on to CVM. Any other value sets status 9
			// (MSG_AC_TC), records the code, and hands control to the handler.
			if (iret4 != 1) {
				Logger.logInfo(getClass(), "QPbocTrans() >>>>>  Msg.AC_TC");
				context.terminalInfo.setStatus(9);
				context.terminalInfo.setErrorCode(iret4);
				int msg = context.terminalInfo.getStatus();
				getHandler().sendEmptyMessage(msg);
				return;
			}
			Logger.logInfo(getClass(), "准备终端认证QPbocDoCvm");
			try {
				// An exception here ends the flow with notification code 65283. The card is not
				// removed on this path.
				emvCore.QPbocDoCvm();
			} catch (Exception e1) {
				Logger.logInfo(getClass(), "QPbocDoCvm() >>>>>  出错");
				context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
						.getText("发生错误,交易终止","An error occurred and the transaction terminated"));
				context.terminalInfo.setResultCode(-9);
				Intent intent = new Intent();

				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 65283);
				ResultNotifier.getInstance().notifyResult(0, intent);
				return ;
			}

			int iret6 = emvCore.QPbocReadRecordData();
			Logger.logInfo(getClass(), "QPbocReadRecordData() >>>>>  iret : " + iret6);
			try {
				ServiceManager2.getInstance().getPboc().reportResult(iret6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (iret6!=0)
			{
				// Read-record codes 80 and 81 become -2 and -3, and -33 sends notification 65298.
				// All three then fall through to record the code and set status 0 without a
				// handler message. Blacklist (-70004) and any other failure each notify and return
				// on their own.
				if (iret6==80)
				{
					iret6 = -2;

				}
				else if (iret6==81)
				{
					iret6 = -3;
				}
				else if (iret6==-70004)
				{
					posAccessoryManager.setBeep(true, 1500, 500);
					try {
						// Two beeps with a 200 ms pause between them on the calling thread. The
						// same pattern is used for the other failure signals below.
						Thread.currentThread().sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					posAccessoryManager.setBeep(true, 1500, 500);
					context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
							.getText("该卡被列入黑名单","The card was blacklisted"));
					context.terminalInfo.setResultCode(-1);

					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 65283);
					ResultNotifier.getInstance().notifyResult(0, intent);
					PosDevice posDevice = new PosDevice();
					posDevice.removeCard();
					posDevice.closeCardManager();
					return;
				}
				else if(iret6 == -33)
				{
					Logger.logInfo(getClass(), "QPbocReadRecordData() >>>>>闪卡错误返回");
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 65298);
					ResultNotifier.getInstance().notifyResult(0, intent);
				}
				else
				{
					context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
							.getText("交易失败","Transaction failure"));
					context.terminalInfo.setResultCode(-1);
					posAccessoryManager.setBeep(true, 1500, 500);
					try {
						Thread.currentThread().sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					posAccessoryManager.setBeep(true, 1500, 500);
					PosDevice posDevice = new PosDevice();
					posDevice.removeCard();
					posDevice.closeCardManager();
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 65282);
					ResultNotifier.getInstance().notifyResult(0, intent);
					return;
				}
				// Shared exit for codes 80, 81 and -33. The mapped code (-2, -3 or -33) is kept as
				// the error code, and the card is released.
				context.terminalInfo.setErrorCode(iret6);
				context.terminalInfo.setStatus(0);
				PosDevice posDevice11 = new PosDevice();
				posDevice11.removeCard();
				posDevice11.closeCardManager();
				return;
			}
			//获取9F74数据
			byte[] pIssAppData = emvCore.EmvGetTlvData((short) 0x9F74);
			// The exception-file check runs only when tag 9F74 was read. bExceptionFile is set to
			// 1 in the term info before EmvCheckException, and only -70004 from that check stops
			// the flow.
			if(pIssAppData!=null){
				PosTermInfo TermInfo = emvCore.EmvGetTermInfo();
				TermInfo.bExceptionFile = 1;
				emvCore.EmvSetTermInfo(TermInfo);
				iret6 = emvCore.EmvCheckException();
				if(iret6==-70004)
				{
					posAccessoryManager.setBeep(true, 1500, 500);
					try {
						Thread.currentThread().sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					posAccessoryManager.setBeep(true, 1500, 500);
					context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
							.getText("该卡被列入黑名单","The card was blacklisted"));
					context.terminalInfo.setResultCode(-1);
					PosDevice posDevice = new PosDevice();
					posDevice.removeCard();
					posDevice.closeCardManager();
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 65283);
					ResultNotifier.getInstance().notifyResult(0, intent);
					return;
				}
			}
			// One beep marks the end of the card read, before offline data authentication starts.
			posAccessoryManager.setBeep(true, 1500, 500);

			int iret8 = emvCore.QPbocFdda();
			Logger.logInfo(getClass(), "QPbocFdda() >>>>>  iret : " + iret8);

			try {
				ServiceManager2.getInstance().getPboc().reportResult(iret8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-zero fDDA result is reported as type 8 with code 64261. The card is not
			// removed here.
			if (iret8!=0)
			{
				ResultNotifier.getInstance().notifyResult(8,
						Integer.valueOf(64261), null);
				return;
			}


			// Schedules the PICC cancel for 750 ms from now. The data collection below still reads
			// from the core's TLV store meanwhile.
			mainHandler.postDelayed(delayedTask, 750);

			// The available offline spending amount is stored as a decimal string, so 12345
			// becomes "12345", replacing the amount passed to preProcess.
			long amount = emvCore.QPbocGetAvailableOffSpdAmt();
			Logger.logInfo(getClass(), "QPbocGetAvailableOffSpdAmt() >>>>>  " + amount);
			context.terminalInfo.setAmount(amount+"");
			// The offline flag follows whether tag 9F74 is present, the same test used above for
			// the exception-file check.
			if(emvCore.EmvGetTlvData((short) 0x9F74) != null)
			{
				context.terminalInfo.setOffline(true);
			}
			else
			{
				context.terminalInfo.setOffline(false);
			}

			//获取5A数据
			byte[] bTrackEqu = emvCore.EmvGetTlvData(0x5A);
			if(bTrackEqu != null){
				// The PAN comes from tag 5A as hex with trailing F padding removed, so
				// "6212340000000001F" becomes "6212340000000001".
				String temp = PosUtil.stripTrailingF(HexUtil2.bytesToHex(bTrackEqu,0,bTrackEqu.length));
				context.terminalInfo.setPan(temp);
			}else
			{
				context.terminalInfo.setPan((String)null);
			}

			//获取5F34数据
			byte[] bCSN = emvCore.EmvGetTlvData(0x5F34);
			if(bCSN != null){
				Logger.logError(getClass(), " "+HexUtil2.bytesToHex(bCSN, 0, bCSN.length));
				context.terminalInfo.setCardSeq(HexUtil2.bytesToHex(bCSN, 0, bCSN.length));
			}else
			{
				context.terminalInfo.setCardSeq(null);
			}

			//获取5F24数据
			byte[] bIC = emvCore.EmvGetTlvData(0x5F24);
			if(bIC != null){
				Logger.logError(getClass(), " "+HexUtil2.bytesToHex(bIC, 0, bIC.length));
				context.terminalInfo.setExpDate(HexUtil2.bytesToHex(bIC, 0, bIC.length));
			}
			// The card brand defaults to "CUP" only when none was set earlier.
			if(context.terminalInfo.getCardBrand() == null)
			{
				context.terminalInfo.setCardBrand("CUP");
			}
			context.terminalInfo.setErrorCode(0);
			context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
					.getText("交易成功", "A successful deal"));
			context.terminalInfo.setResultCode(0);

			// Each tag below becomes an extra only when the core returns it. A missing tag leaves
			// a null extra. Tags 50 and FF21 are decoded as GBK text and the rest as hex.
			byte[] bTvr = emvCore.EmvGetTlvData(0x95);
			String tvr = null;
			if (bTvr != null) {
				tvr = HexUtil2.bytesToHex(bTvr, 0, bTvr.length);
			}
			byte[] bTsi = emvCore.EmvGetTlvData(0x9B);
			String tsi = null;
			if (bTsi != null) {
				tsi = HexUtil2.bytesToHex(bTsi, 0, bTsi.length);
			}
			byte[] bTc = emvCore.EmvGetTlvData((short) 0x9F26);
			String tc = null;
			if (bTc != null) {
				tc = HexUtil2.bytesToHex(bTc, 0, bTc.length);
			}
			byte[] bAid = emvCore.EmvGetTlvData(0x84);
			String aid = null;
			if (bAid != null) {
				aid = HexUtil2.bytesToHex(bAid, 0, bAid.length);
			}
			byte[] bAtc = emvCore.EmvGetTlvData((short) 0x9F36);
			String atc = null;
			if (bAtc != null) {
				atc = HexUtil2.bytesToHex(bAtc, 0, bAtc.length);
			}
			byte[] bAppLabel = emvCore.EmvGetTlvData(0x50);
			String appLabel = null;
			if (bAppLabel != null) {
				try {
					appLabel = new String(bAppLabel, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			byte[] bApn = emvCore.EmvGetTlvData((short) 0xFF21);
			String apn = null;
			if (bApn != null) {
				try {
					apn = new String(bApn, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			byte[] bIad = emvCore.EmvGetTlvData((short) 0x9F10);
			String iad = null;
			if (bIad != null) {
				iad = HexUtil2.bytesToHex(bIad, 0, bIad.length);
			}
			byte[] bAip = emvCore.EmvGetTlvData(0x82);
			String aip = null;
			if (bAip != null) {
				aip = HexUtil2.bytesToHex(bAip, 0, bAip.length);
			}
			byte[] bCardSeq = emvCore.EmvGetTlvData(0x5F34);
			String csn = null;
			if (bCardSeq != null) {
				csn = HexUtil2.bytesToHex(bCardSeq, 0, bCardSeq.length);
			}
			byte[] bUnpredNum = emvCore.EmvGetTlvData((short) 0x9F37);
			String unpredNum = null;
			if (bUnpredNum != null) {
				unpredNum = HexUtil2.bytesToHex(bUnpredNum, 0, bUnpredNum.length);
			}
			byte[] bCvmResult = emvCore.EmvGetTlvData((short) 0x9F34);
			String cvmResult = null;
			if (bCvmResult != null) {
				cvmResult = HexUtil2.bytesToHex(bCvmResult, 0, bCvmResult.length);
			}
			byte[] bTermCap = emvCore.EmvGetTlvData((short) 0x9F33);
			String termCap = null;
			if (bTermCap != null) {
				termCap = HexUtil2.bytesToHex(bTermCap, 0, bTermCap.length);
			}
			Intent intent = new Intent();
			intent.putExtra("TC", tc);
			intent.putExtra("TVR", tvr);
			intent.putExtra("AID", aid);
			intent.putExtra("ATC", atc);
			intent.putExtra("TSI", tsi);
			intent.putExtra("APP_LABEL", appLabel);
			intent.putExtra("APN", apn);
			intent.putExtra("IAD", iad);
			intent.putExtra("AIP", aip);
			intent.putExtra("CSN", csn);
			intent.putExtra("Unpr Num", unpredNum);
			intent.putExtra("CVMR", cvmResult);
			intent.putExtra("Term Cap", termCap);
			Logger.logError(getClass(), "TC" + tc);
			Logger.logError(getClass(), "TVR" + tvr);
			Logger.logError(getClass(), "AID" + aid);
			Logger.logError(getClass(), "ATC" + atc);
			Logger.logError(getClass(), "TSI" + tsi);
			Logger.logError(getClass(), "APP_LABEL" + appLabel);
			Logger.logError(getClass(), "APN" + apn);
			Logger.logError(getClass(), "IAD" + iad);
			Logger.logError(getClass(), "AIP" + aip);
			Logger.logError(getClass(), "CSN" + csn);
			Logger.logError(getClass(), "Unpr Num" + unpredNum);
			Logger.logError(getClass(), "CVMR" + cvmResult);
			Logger.logError(getClass(), "Term Cap" + termCap);
			// Must run before the next line, which reads the field 55 bytes this call stores in
			// aidList[55]. For a type outside its list it returns -1 and leaves aidList[55]
			// unchanged.
			buildField55Bill();
			ScriptResultIntent scriptResult = new ScriptResultIntent(intent);
			Logger.logError(getClass(), "电子现金交易成功");
			scriptResult.setField55(HexUtil2.bytesToHex(context.aidList[55].data, 0, context.aidList[55].length));
			scriptResult.setResult(0);
			Logger.logError(getClass(), "setResult(0)");
			// Takes the first 8 bytes of tag 9F26, so the tag must be present with at least 8
			// bytes.
			scriptResult.setTcData(HexUtil2.bytesToHex(emvCore.EmvGetTlvData((short) 0x9F26), 0, 8));
			//冲正55域转换为十六进制ASCII
			byte[] bReverse = buildReverseField55();
			// Each reversal byte becomes two hex characters, so a 12-byte block yields a
			// 24-character string.
			byte[] bReverseAscii = new byte[bReverse.length * 2];
			HexCodec.toHexAscii(bReverse, 0, bReverseAscii, 0, bReverseAscii.length, true);
			scriptResult.setReversalData(new String(bReverseAscii, 0, bReverseAscii.length));
			Logger.logError(getClass(), "setReversalData");
			// Success is reported as type 8 with code 513, carrying the ScriptResultIntent's
			// intent.
			ResultNotifier.getInstance().notifyResult(8, Integer.valueOf(513), scriptResult.getIntent());
			return;
		}
		else//处理查余额和明细的流程
		{
			// Query types report through the handler with status 9 (MSG_AC_TC). Here iret is
			// always 0, because non-zero results returned earlier.
			context.terminalInfo.setStatus(9);
			context.terminalInfo.setErrorCode(iret);
			int msg = context.terminalInfo.getStatus();
			getHandler().sendEmptyMessage(msg);
		}
	}

	// 简易流程：只读取卡号、磁道、卡序列号等卡片信息
	public int readCardInfo()
	{
		// Reads card identity data without completing a payment. It fills tradeRecord and
		// terminalInfo and returns 0 on success or a negative code. tradeRecord is replaced on
		// every call, so values from an earlier card are not kept.
		QpbocTransaction.tradeRecord = new CardInfoIntent(new Intent());
		readLogMode = 0;
		// Pre-processing runs here for every type with amount "0". The query branch below runs it
		// a second time.
		preProcess("0");
		if(context.terminalInfo.getTransType() == 280 ||
				context.terminalInfo.getTransType() == 281)
		{
			Logger.logInfo(getClass(), "简易流程查询余额或者明细");
			gpoEnabled = false;
			if (emvCore == null) {
				emvCore = PosEmvCoreManager.getDefault();
				emvCore.EmvEnvInit();
			}
			preProcess("0");
			if(context.terminalInfo.getTransType() == 281)
			{
				readLogMode = 1;
				logIndex = 0;
			}
		}else
		{
			gpoEnabled = true;
		}
		// Failure codes from runEmvTransaction are returned to the caller unchanged; nothing is
		// notified on this path.
		int iret = runEmvTransaction();
		if (iret != 0)
		{
			return iret;
		}
		if(!(context.terminalInfo.getTransType() == 280) &&
				!(context.terminalInfo.getTransType() == 281))
		{
			int iret2 = emvCore.QPbocTerminalProcess();
			try {
				ServiceManager2.getInstance().getPboc().reportResult(iret2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// As in doQpbocFlow, only -70008 from terminal processing lets the read continue.
			// Anything else returns -1.
			if (iret2 != -70008)
			{
				return -1;
			}
			int iret3 = emvCore.QPbocTrans();
			try {
				ServiceManager2.getInstance().getPboc().reportResult(iret3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Records are read unless QPbocTrans returned -70001 or -9. Those two values, like a
			// failed terminal step, give -1.
			if (iret3 != -70001 && iret3 != -9)
			{
				int iret4 = emvCore.QPbocReadPanByReadRecord();
				try {
					ServiceManager2.getInstance().getPboc().reportResult(iret4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//获取5A数据
				byte[] bPan = emvCore.EmvGetTlvData(0x5A);
				// tradeRecord keeps the PAN from tag 5A. terminalInfo's PAN is overwritten below
				// from track 2, and is set to null when tag 57 is absent, even if 5A was present.
				if (bPan != null) {
					String pan = PosUtil.stripTrailingF(HexUtil2.bytesToHex(bPan, 0, bPan.length));
					context.terminalInfo.setPan(pan);
					tradeRecord.setPan(pan);
					tradeRecord.setMaskedPan(CardUtil.maskCardNumber(pan, true));
				}
				//获取57数据，卡号取分隔符D之前的部分
				byte[] bTrack2 = emvCore.EmvGetTlvData(0x57);
				if (bTrack2 != null) {
					String track2 = HexUtil2.bytesToHex(bTrack2, 0, bTrack2.length);
					context.terminalInfo.setCardData(HexUtil2.bytesToHex(bTrack2, 0, bTrack2.length).getBytes());
					tradeRecord.setTrack2(HexUtil2.bytesToHex(bTrack2, 0, bTrack2.length));
					// The card number is the track-2 hex up to the first 'D' separator. Example:
					// "6212340000000001D2512..." gives "6212340000000001". A track 2 without 'D'
					// makes substring throw StringIndexOutOfBoundsException.
					String cardNo = track2.substring(0, track2.indexOf("D"));
					context.terminalInfo.setPan(cardNo);
				} else {
					context.terminalInfo.setPan((String) null);
				}
				//获取5F34数据
				byte[] bCSN = emvCore.EmvGetTlvData(0x5F34);
				if (bCSN != null) {
					Logger.logError(getClass(), " " + HexUtil2.bytesToHex(bCSN, 0, bCSN.length));
					context.terminalInfo.setCardSeq(HexUtil2.bytesToHex(bCSN, 0, bCSN.length));
					tradeRecord.setCardSequenceNumber(HexUtil2.bytesToHex(bCSN, 0, bCSN.length));
				} else {
					context.terminalInfo.setCardSeq(null);
					tradeRecord.setCardSequenceNumber(null);
				}
				if (context.terminalInfo.getCardBrand() == null)
				{
					context.terminalInfo.setCardBrand("CUP");
				}
				//获取5F24数据
				byte[] bIC = emvCore.EmvGetTlvData(0x5F24);
				if (bIC != null) {
					Logger.logError(getClass(), " " + HexUtil2.bytesToHex(bIC, 0, bIC.length));
					context.terminalInfo.setExpDate(HexUtil2.bytesToHex(bIC, 0, bIC.length));
					tradeRecord.setExpiredDate(HexUtil2.bytesToHex(bIC, 0, bIC.length));
				}
				return 0;
			}
			return -1;
		}
		// Query types post status 9 to the handler and still return 0.
		context.terminalInfo.setStatus(9);
		context.terminalInfo.setErrorCode(iret);
		int msg = context.terminalInfo.getStatus();
		getHandler().sendEmptyMessage(msg);
		return 0;
	}

	/**
	 * Scans the candidate list for an entry whose first 5 AID bytes, as hex, equal the UnionPay
	 * RID. It returns -1 when the core reports no applications and -9 when the list has entries
	 * but none match. In every other case it returns 0, including when EmvGetReadyAppList returns
	 * null.
	 */
	public int checkUnionPayApp(){


		int appnum = emvCore.EmvGetAppListNum();
		Log.d(logTag, "appnum = "+appnum);
		byte[] bAid = new byte[100];
		if (appnum==0)
		{
			Log.e(logTag, "no app in Applist");
			context.terminalInfo.setErrorMsg(LanguageHelper.getInstance()
					.getText("应用列表不存在","The application list does not exist"));
			return -1;
		}
		PosEmvAppList[] EMV_APPLIST = emvCore.EmvGetReadyAppList();
		int cupnum=0;
		int maxidx = -1;
		if (EMV_APPLIST!=null) {
			Log.d(logTag, "EMV_APPLIST-------1");
			String strAid = "A000000333";
			for (int i=0; i<EMV_APPLIST.length; i++) {
				// The comparison is an exact, case-sensitive string match, so it relies on
				// bytesToHex producing uppercase hex. Each AID must have at least 5 bytes.
				String str = HexUtil2.bytesToHex(EMV_APPLIST[i].AID, 0, 5);
				Log.d(logTag, "strAid = " + str);
				if(strAid.equals(str)) {
					Log.d(logTag, "EMV_APPLIST(" + "i = " + i + ")");
					cupnum++;
					maxidx = i;
				}
			}
			// maxidx stays -1 only when no entry matched. An empty array therefore also gives -9.
			if (maxidx==-1){
				Log.e(logTag, "外卡");
				return -9;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Builds the candidate list and selects an application, mapping core codes to small negatives.
	 * 0 means selected, -2 and -3 come from 80 and 81, -4 is any other failure, -5 comes from
	 * -70022, -6 from -70004, -7 from -70001, and -9 means no UnionPay AID or an exception during
	 * selection.
	 */
	public int runEmvTransaction()
	{
		// Fields 10 and 4 are reset to zero strings before each selection attempt.
		context.terminalInfo.setField10("0000000000");
		context.terminalInfo.setField4("0000");
		Logger.logError(getClass(), "DoQpbocTrans>>>>>");
		int iret = 0;
		iret = emvCore.EmvCreateAppList(readLogMode);//只为获取应用列表，选择应用在 EmvSelectApp 函数里面
		Logger.logError(getClass(), "EmvCreateAppList[ret]: "+ iret);
		try {
			ServiceManager2.getInstance().getPboc().reportResult(iret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (iret)
		{
			case 0:
				// checkUnionPayApp's -1 (empty list) becomes -4 here, so callers see it as a
				// general selection failure.
				int appResult = checkUnionPayApp();
				if (appResult == -9){
					Log.e(logTag, "外卡");
					return -9;
				}
				else if (appResult == -1){
					Log.e(logTag, "选择应用出错");
					return -4;
				}

				Logger.logError(getClass(), "goto EmvSelect App");
				Logger.logInfo(getClass(), "EmvCreateAppList   QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));
				try{
					// readLogMode 1 uses the log-reading selection. Otherwise gpoEnabled picks
					// selection with or without GPO.
					if (readLogMode==0){
						if (gpoEnabled==false){
							Logger.logInfo(getClass(), "无读取log无GPO选择应用");
							iret = emvCore.PiccSelectAppNoGPO(0);
						}else
						{
							Logger.logInfo(getClass(), "无读取log有GPO选择应用");
							iret =emvCore.EmvSelectApp(0, 0);//选择应用
						}
					}else
					{

						Logger.logInfo(getClass(), "有读取log有GPO选择应用");
						iret =emvCore.EmvSelectAppForLog(0,1,0);//选择应用
					}
				}catch (Exception e) {
					// A throwing selection call notifies 65282 here and returns -9. doQpbocFlow
					// maps -9 to code 1001 and notifies again.
					Intent intent = new Intent();
					intent.putExtra("state", "PBOC");
					intent.putExtra("code", 65282);
					ResultNotifier.getInstance().notifyResult(0, intent);
					return -9;
				}
				try {
					ServiceManager2.getInstance().getPboc().reportResult(iret);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Logger.logInfo(getClass(), "EmvSelectApp   QPbocGetTerminalTransAttr() "+HexUtil2.bytesToSpacedHex(emvCore.QPbocGetTerminalTransAttr(), emvCore.QPbocGetTerminalTransAttr().length));
				Logger.logError(getClass(), "EmvSelect App[ret]:" + iret);
				try {
					// 40808 is 0x9F68. This tag is only read for the log and does not affect the
					// result.
					byte[] bValue = ServiceManager2.getInstance().getCard().getEmvData(40808);
					if(bValue != null)
					{
						Logger.logError(getClass(), "[9f68]:"+HexUtil2.bytesToSpacedHex(bValue, bValue.length));
					}else
					{
						Logger.logError(getClass(), "[9f68]:null");
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// Example: a select result of -70004 is returned as -6, and 12345 as -4.
				if (iret==80)
				{
					iret = -2;
				}
				else if (iret==81)
				{
					iret = -3;
				}
				else if(iret == -70022)
				{
					iret = -5;
				}else if(iret == -70004)
				{
					iret = -6;
				}else if(iret == -70001)
				{
					iret = -7;
				}else
				{

					if (iret!=0) //应用选择失败
					{
						iret=-4;
					}
				}
				return iret;
			// If the list build itself returns 80 or 81, they map the same way as the selection
			// results. Any other non-zero value gives -4.
			case 80:
				iret = -2;
				return iret;
			case 81:
				iret = -3;
				return iret;
			default:
				iret=-4;
				return iret;
		}
	}

	public Handler getHandler()
	{
		return handler;
	}
	/**
	 * Reads card log entries from index 1 up to 99 and stops at the first null or exception. It
	 * returns at most 99 strings, or an empty list when the first read fails.
	 */
	final List readCardLogList() {
		Logger.logInfo(getClass(), "getLastTenDetailInquiryInfo() >>>>>");
		List entity = new ArrayList<>();
		String log = null;

		for (int i = 1; i < 100; i++) {
			Logger.logInfo(getClass(), "读取第"+i + "条记录");
			try {
				log = emvCore.EmvReadCardLog(i);
			} catch (Exception e) {
				Logger.logInfo(getClass(), "读取日志出现异常 = " + e.getMessage());
				log = null;
			}
			Logger.logInfo(getClass(), "detailLog = " + log);
			if (log == null) {
				Logger.logInfo(getClass(), "log is null ....");
				break;
			}
			entity.add(log);
		}

		Logger.logInfo(getClass(), "end getLastTenDetailInquiryInfo()");
		return entity;
	}

	/**
	 * Walks a TLV byte string and logs each tag, length and value. It always returns 0 and changes
	 * nothing.
	 */
	public int parseF55 ( byte[] parseF55 )
	{
		Logger.logInfo(getClass(), "parseF55 ..");
		Logger.logInfo(getClass(), "F55 len = " + parseF55.length);
		int pos = 0;
		while (pos < parseF55.length )
		{
			// The header is read as a short[3] of tag, value offset and value length, going by how
			// the three values are used below.
			short [] tlv = PosUtil.parseTlvHeader( parseF55, pos );
			// Parsing stops quietly at the first entry with no header or a value running past the
			// array end. Earlier entries have already been logged.
			if ( tlv==null || tlv.length!=3 || parseF55.length < (tlv[1]+tlv[2]) )
			{
				//数组越界
				break;
			}
			else
			{
				byte []rcv = new byte[tlv[2]];
				System.arraycopy(parseF55, tlv[1], rcv, 0, tlv[2]);
				String strHex=HexUtil3.bytesToSpacedHex(rcv);
				Logger.logInfo(QpbocTransaction.class, "TLVParse ["+HexUtil3.bytesToHex(PosUtil.shortToBytes(tlv[0]),false)+"]["+tlv[2]+"]["+strHex+"]");
			}
			// The next header starts right after the current value. Example: offset 2 and length 8
			// move pos to 10.
			pos=tlv[1]+tlv[2];
		}
		return  0;
	}

	// 组装55域数据
	public int buildField55Bill()
	{
		Logger.logInfo(getClass(), "setF55_BILL...");
		// Builds field 55 into a 256-byte buffer, where encodeTlv returns the next free offset.
		// Only the transaction types listed in the switch are handled; every other type returns -1
		// and leaves nothing stored.
		byte[] out = new byte[256];
		byte[] bValue = null;
		int iDataUsed = 0;
		int ret = 0;
		int funType = context.terminalInfo.getTransType();
		Logger.logInfo(getClass(), "funType = " + funType);
		switch (context.terminalInfo.getTransType())
		{
			case 258:
			case 259:
			case 260:
			case 261:
			case 270:
			case 274:
			case 275:
			case 276:
			case 278:
			case 279:
			case 283:
			case 287:
			case 288:
			case 289:
			case 290:
			{
				Logger.logInfo(getClass(), " %%%%     mPosEmv : "+ emvCore);
				byte[] bTransNum = new byte[8];

				bValue = emvCore.EmvGetTlvData((short) 0x9F26);
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9F26[appCryp]:" + HexUtil2.bytesToSpacedHex(bValue, bValue.length));
					// The cryptogram is always encoded with length 8, taken from bTransNum's size.
					iDataUsed = PosUtil.encodeTlv((short) 0x9F26, bValue, 0, out, iDataUsed, bTransNum.length);
				}
				bValue = emvCore.EmvGetTlvData((short) 0x9F10);
				byte[] bIad = bValue;
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9F10[IAD]:"+HexUtil2.bytesToHex(bValue,0,bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F10, bValue, 0, out, iDataUsed, bValue.length);
				}

				bValue=emvCore.EmvGetTlvData((short) 0x9F27);
				if (bValue != null) {
					Logger.logInfo(getClass(), "1>>>>0x9F27[CID]:"+HexUtil2.bytesToHex(bValue,0,bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F27, bValue, 0, out, iDataUsed, 1);
				}
				else if (bIad != null)
				{
					//没有9F27时由发卡行应用数据推算密文信息
					byte[] CID = new byte[1];
					// Without tag 9F27, its single byte is derived from byte 4 of the issuer
					// application data. So that data must have at least 5 bytes.
					CID[0]=parseCidBits(bIad[4]);
					Logger.logInfo(getClass(), "2>>>>0x9F27[CID]:" + HexUtil2.bytesToHex(CID, 0, CID.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F27, CID, 0, out, iDataUsed, 1);
				}
				bValue = emvCore.EmvGetTlvData((short) 0x9F37);//随机数
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9F37[unpredNum]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F37, bValue, 0, out, iDataUsed, 4);
				}
				bValue = new byte[2];
				bValue=emvCore.EmvGetTlvData((short) 0x9F36);//ATC
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9F36[ATC]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F36, bValue, 0, out, iDataUsed, 2);
				}

				bValue=emvCore.EmvGetTlvData(0x95);//TVR
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x95[TVR]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x95, bValue, 0, out, iDataUsed, 5);
				}

				bValue=emvCore.EmvGetTlvData(0x9A);
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9A[transDate]: " + HexUtil2.bytesToSpacedHex(bValue, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9A, bValue, 0, out, iDataUsed, 3);
				}

				bValue=emvCore.EmvGetTlvData(0x9C);//交易类型
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9C[transType]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9C, bValue, 0, out, iDataUsed, 1);
				}

				bValue=emvCore.EmvGetTlvData((short) 0x9F02);//交易金额
				// A missing amount is left out of field 55. The "000000" bytes assigned here are
				// never encoded.
				if (bValue == null) {
					Logger.logInfo(getClass(), "0x9F02 is null");
					bValue = "000000".getBytes();
				}
				else {
					Logger.logInfo(getClass(), "0x9F02[transAmount]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F02,bValue, 0, out, iDataUsed, 6);
				}

				bValue=emvCore.EmvGetTlvData(0x5F2A);
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x5F2A[currencyCode]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x5F2A, bValue, 0, out, iDataUsed, 2);
				}

				bValue=emvCore.EmvGetTlvData(0x82);//应用交互特征
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x82[appInter]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x82, bValue, 0, out, iDataUsed, 2);
				}

				bValue=emvCore.EmvGetTlvData((short) 0x9F1A);
				if (bValue != null) {
					Logger.logInfo(getClass(), "0x9F1A[terCounCode]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
					iDataUsed = PosUtil.encodeTlv((short) 0x9F1A, bValue, 0, out, iDataUsed, 2);
				}

				bValue = emvCore.EmvGetTlvData((short) 0x9F03);//其它金额
				// A missing other-amount is encoded as six zero bytes, so tag 9F03 is always
				// present.
				if (bValue == null) {
					bValue = new byte[6];
				}
				Logger.logInfo(getClass(), "0x9F03[amountOther]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
				iDataUsed = PosUtil.encodeTlv((short) 0x9F03, bValue, 0, out, iDataUsed, 6);

				bValue = emvCore.EmvGetTlvData( (short) 0x9F33 );//终端性能
				// Tag 9F33 is encoded with no null check, and its length is read for the log, so
				// the core must supply it.
				Logger.logInfo(getClass(), "0x9F33[terCapab]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
				iDataUsed = PosUtil.encodeTlv((short) 0x9F33, bValue, 0, out, iDataUsed, 3);

				// The two branches differ: the offline branch adds 9F74 and 8A, while the other
				// adds 91, 71, 72 and DF31 and always writes 9F34. Both add 9F1E, 84, 9F09, 9F41,
				// 9F35 and 9F63.
				if(context.terminalInfo.isOfflineTrans())
				{
					Logger.logInfo(getClass(), "获取电子现金快速支付TAG");
					bValue = emvCore.EmvGetTlvData((short) 0x9F1E);
					if(bValue != null)
					{
						Logger.logInfo(getClass(), "0x9F1E[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F1E, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData(0x84);
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x84[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x84, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F09);
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x9F09[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F09, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F41);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F41[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F41, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F34);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F34[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F34, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F35);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F35[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F35, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F74);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F74[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F74, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F63);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F63[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F63, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData(0x8A);
					if (bValue != null) {
						Logger.logInfo(getClass(), "0x8A[authResCode]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x8A, bValue, 0, out, iDataUsed, 2);
					}else
					{
						// A missing 8A is encoded as the two ASCII bytes "Y1".
						bValue = "Y1".getBytes();
						iDataUsed = PosUtil.encodeTlv((short) 0x8A, bValue, 0,out, iDataUsed, 2);
					}
				}
				else
				{
					bValue = emvCore.EmvGetTlvData((short) 0x9F34); //CVM结果
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x9F34[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F34, bValue, 0,out, iDataUsed, bValue.length);
					}
					else
					{
						// A missing CVM result is encoded as three zero bytes.
						iDataUsed = PosUtil.encodeTlv((short) 0x9F34, new byte[3], 0,out, iDataUsed, 3);
					}

					bValue = emvCore.EmvGetTlvData( (short) 0x9F35 );
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x9F35[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F35, bValue, 0,out, iDataUsed, bValue.length);
					}

					bValue = emvCore.EmvGetTlvData((short) 0x9F1E);
					if(bValue != null)
					{
						Logger.logInfo(getClass(), "0x9F1E[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F1E, bValue, 0,out, iDataUsed, bValue.length);

					}

					bValue = emvCore.EmvGetTlvData(0x84);
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x84[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x84, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData((short) 0x9F09);
					if(bValue!=null){
						Logger.logInfo(getClass(), "0x9F09[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F09, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData((short) 0x9F41);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F41[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F41, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData(0x91);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x91[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x91, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData(0x71);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x71[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x71, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData(0x72);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x72[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x72, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData((short) 0xDF31);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0xDF31[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0xDF31, bValue, 0,out, iDataUsed, bValue.length);
					}
					bValue = emvCore.EmvGetTlvData((short) 0x9F63);
					if(bValue!=null)
					{
						Logger.logInfo(getClass(), "0x9F63[DataOut]:" + HexUtil2.bytesToHex(bValue, 0, bValue.length));
						iDataUsed = PosUtil.encodeTlv((short) 0x9F63, bValue, 0,out, iDataUsed, bValue.length);
					}
				}

				// Copies only the iDataUsed bytes actually written. Example: 97 bytes used gives a
				// 97-byte array, and the rest of the 256-byte buffer is dropped.
				byte[] bTempOut = new byte[iDataUsed];
				System.arraycopy(out, 0, bTempOut, 0, bTempOut.length);
				Logger.logInfo(getClass(), "Field55: "+HexUtil2.bytesToSpacedHex(bTempOut, bTempOut.length));
				parseF55(bTempOut);
				// aidList[55] holds the result for doQpbocFlow, which hex-encodes it into the
				// ScriptResultIntent.
				context.aidList[55].exists = true;
				context.aidList[55].data = bTempOut;
				context.aidList[55].length = bTempOut.length;
				return ret;
			}
			default:
				return -1;
		}
	}
	/**
	 * Writes the static shared config through the instance, so every user of this class sees the
	 * new value.
	 */
	public void setContext( EmvConfig context )
	{
		this.context=context;
	}

	/**
	 * Builds the reversal TLV block: TVR first, then 9F1E and 9F10 if present, trimmed to the
	 * bytes written.
	 */
	public byte[] buildReverseField55()
	{
		Logger.logInfo(getClass(), "setReverseF55 ....");
		byte[] out = new byte[256];
		byte[] bValue = null;
		int iDataUsed = 0;
		bValue = emvCore.EmvGetTlvData(0x95);//TVR
		// TVR is encoded without a null check, with a fixed length of 5.
		iDataUsed = PosUtil.encodeTlv((short) 0x95, bValue, 0, out, iDataUsed, 5);
		bValue = emvCore.EmvGetTlvData((short) 0x9F1E);//设备序列号
		if (bValue != null) {
			iDataUsed = PosUtil.encodeTlv((short) 0x9F1E, bValue, 0, out, iDataUsed, bValue.length);
		}

		bValue = emvCore.EmvGetTlvData((short) 0x9F10);//发卡行应用数据
		if (bValue != null) {
			iDataUsed = PosUtil.encodeTlv((short) 0x9F10, bValue, 0, out, iDataUsed, bValue.length);
		}
		byte[] bTempOut = new byte[iDataUsed];
		System.arraycopy(out, 0, bTempOut, 0, iDataUsed);
		Logger.logInfo(getClass(), "revers55 = " + HexUtil2.bytesToSpacedHex(bTempOut, iDataUsed));
		return bTempOut;

	}
	/**
	 * Maps bits 0x30 of an issuer-application-data byte to a cryptogram-information byte: 0 gives
	 * 0x00, 1 gives 0x40, 2 gives 0x80, 3 gives 0x20.
	 */
	public byte parseCidBits(byte data)
	{
		byte cryptogramType = 0;
		byte CID = 0;
		// Example: data 0x2A gives (0x2A & 0x30) >> 4 = 2, so CID is 0x80. The masked value is
		// always 0 to 3, so one of the four cases always matches.
		cryptogramType = (byte)((data & 0x30) >> 4);
		switch(cryptogramType)
		{
			case 0:
				CID = 0;
				break;
			case 1:
				CID = 64;
				break;
			case 2:
				CID = (byte)128;
				break;
			case 3:
				CID = 32;
				break;
		}
		return CID;
	}
}
