/*
 * Runs one IC card transaction through a shared EMV kernel. startTransaction copies terminal
 * settings from the shared EmvConfig into the kernel, pre-processes the amount, builds the
 * candidate application list and posts a step message to a main-looper handler. readAppList either
 * selects a lone application itself or publishes the names through ResultNotifier for a choice;
 * failures go out as Intents with state "PBOC" and a numeric code. buildField55 gathers TLV values
 * the kernel holds into field 55, stored in EmvConfig.aidList[55], and buildReverseField55 returns
 * a shorter set. The kernel, config and instance are static, so every caller shares one kernel
 * session and terminal state.
 */
package com.renletro.emv;

import android.content.Intent;
import android.os.Handler;

import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.config.ServiceManager2;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.HexUtil2;
import com.renletro.emv2.HexUtil3;
import com.renletro.emv2.PosUtil;
import com.renletro.intent.ResultCodes;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PbocTransaction
{
  private static String logTag = "PbocAppActivity";
  private static String aidlTag = "AIDLPBOC";
  /**
   * Candidate application names, filled by readAppList from index 0; getAppNameList stops at the
   * first null, so the entries must stay contiguous.
   */
  private String[] appNames = new String[32];
  int pendingCount = 0;
  byte[] tagBuffer = new byte[32];
  byte[] tlvBuffer = new byte[512];
  byte[] f55Buffer = new byte[512];
  byte[] tmpBuffer = new byte[512];
  byte[] logBuffer = new byte[100];
  int errorCount = 0;
  int stepIndex = 0;
  int readLogFlag = 0;
  public static PosEmvCoreManager emvCore = null;
  PosTermInfo termInfo = null;
  private static PbocTransaction instance = null;
  public int status = 0;

  /**
   * 1 selects card-log mode: it is passed to EmvCreateAppList and makes readAppList use
   * EmvSelectAppForLog instead of EmvSelectApp.
   */
  int readLogMode = 0;
  static EmvConfig posApp = null;
  public Intent resultIntent = null;
  /**
   * Set only after EmvCreateAppList succeeds; readAppList takes the one-application shortcut only
   * while it is true.
   */
  boolean appListReady = false;
  int channelId;

  /**
   * The IC step machine, on the main looper: every step runs on the UI thread, not on the caller
   * of startTransaction.
   */
  Handler uiHandler = new PbocHandler(this, EmvConfig.getInstance().context.getMainLooper());

  /**
   * Lazy setup without locking: concurrent first calls can create two instances or initialize the
   * kernel twice. emvCore is static and shared by every caller.
   */
  public static PbocTransaction getInstance()
  {
    // posApp is static and read by every instance method, so it is filled here before any of them
    // can run.
    if (posApp == null)
    {
      Logger.logInfo(PbocTransaction.class, "获取posapplication");
      posApp = EmvConfig.getInstance();
    }
    if (instance == null)
    {
      Logger.logInfo(PbocTransaction.class, "实例化PbocAppActivity");
      instance = new PbocTransaction();
    }
    // A core already supplied through setEmvCore skips this block, so EmvEnvInit is not called a
    // second time for it.
    if (emvCore == null)
    {
      Logger.logInfo(PbocTransaction.class, "初始化emv内核");
      emvCore = PosEmvCoreManager.getDefault();
      emvCore.EmvEnvInit();
    }
    return instance;
  }

  /**
   * A non-null argument only takes effect when no core is set yet, while a null argument always
   * installs and initializes the default core, even over an existing one. Example: core already
   * set and argument non-null leaves the current core in place.
   */
  public void setEmvCore(PosEmvCoreManager emvCore)
  {
    if (PbocTransaction.emvCore == null)
      PbocTransaction.emvCore = emvCore;
    if (emvCore == null) {
      PbocTransaction.emvCore = PosEmvCoreManager.getDefault();
      PbocTransaction.emvCore.EmvEnvInit();
    }
  }

  /**
   * Negative ids are clamped to 0; e.g. -3 stores 0 and 2 stores 2.
   */
  public void setChannel(int chanId) {
    if (chanId >= 0)
      channelId = chanId;
    else
      channelId = 0;
  }

  /**
   * Needs a kernel prepared by getInstance or setEmvCore. It ends by posting 9998, 9999 or 102 to
   * uiHandler, so the next step runs later on the main thread, not before this method returns.
   */
  public void startTransaction()
  {
    emvCore.EmvSetTransChannel(1);

    // Fetched once and then reused, so values set here in one transaction stay on the object for
    // the next call unless overwritten below.
    if (termInfo == null) {
      termInfo = emvCore.EmvGetTermInfo();
    }

    // Force-online is the inverse of offline-allowed; the config flag is written first and then
    // copied into termInfo as 1 or 0.
    if (posApp.terminalInfo.isOfflineAllowed()) {
      Logger.logInfo(getClass(), "设置不强制联机");
      posApp.terminalInfo.setForceOnline(false);
    } else {
      Logger.logInfo(getClass(), "设置强制联机");
      posApp.terminalInfo.setForceOnline(true);
    }

    if (posApp.terminalInfo.isForceOnline())
      termInfo.bForcedOnline = 1;
    else {
      termInfo.bForcedOnline = 0;
    }

    termInfo.bTermEcSpt = 1;
    termInfo.bSurportPSESel = 1;
    termInfo.bBypassPIN = 1;

    // Starts at 2, then busy wins over ready, and the switch below overrides both for the listed
    // transaction types. E.g. type 283 gives 16 whatever busy and ready are, while an unlisted
    // type keeps 2, -109 or -108.
    termInfo.bTransType = 2;

    if (EmvConfig.getInstance().busy)
      termInfo.bTransType = -109;
    else if (EmvConfig.getInstance().ready) {
      termInfo.bTransType = -108;
    }

    termInfo.bHolderConfirm = 1;

    switch (posApp.terminalInfo.getTransType())
    {
      case 283:
        termInfo.bTransType = 16;
        break;
      case 261:
        termInfo.bTransType = -110;
        break;
      case 287:
        termInfo.bTransType = -111;
        break;
      case 290:
        termInfo.bTransType = -111;
        break;
      case 288:
        termInfo.bTransType = -109;
        break;
      case 289:
        termInfo.bTransType = -108;
    }

    Logger.logInfo(getClass(), "设置到EMV内核的termInfo1:" + termInfo.toString());
    emvCore.EmvSetTermInfo(termInfo);
    Logger.logInfo(getClass(), "终端参数1:" + emvCore.EmvGetTermInfo().toString());

    // These edits reach the kernel only through EmvSetTermPara inside the try below; if the GB2312
    // charset is unavailable that call is skipped and the capability changes are lost.
    PosEmvParam stPara = emvCore.EmvGetTermPara();
    stPara.ExCapability[3] = (byte)(stPara.ExCapability[3] | 0x40);
    // -23 is 0xE9, which already has bit 0x20 set, so this byte ends as 0xE9 after both lines.
    stPara.Capability[1] = -23;
    stPara.Capability[1] = (byte)(stPara.Capability[1] | 0x20);

    String sMerthantName = posApp.cardReader.getMerchantName();
    try
    {
      // The name field is first padded with the GB2312 space byte and then overwritten from the
      // start. A name whose encoded form is longer than MerchName makes arraycopy throw
      // IndexOutOfBoundsException, which this catch does not handle.
      byte[] bMerthantName = sMerthantName.getBytes("gb2312");
      byte[] byteFill = " ".getBytes("gb2312");
      Arrays.fill(stPara.MerchName, byteFill[0]);
      System.arraycopy(bMerthantName, 0, stPara.MerchName, 0, bMerthantName.length);
      emvCore.EmvSetTermPara(stPara);
      Logger.logInfo(getClass(), "emv内核参数:" + emvCore.EmvGetTermPara().toString());
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    Logger.logInfo(getClass(), " >>11mApp.mCurrTran.isCashCollection() : " + posApp.terminalInfo.isCashCollection());
    // For cash collection the stored amount is replaced before normalization, so the kernel
    // receives ResultCodes.cashAmount.
    if (posApp.terminalInfo.isCashCollection()) {
      Logger.logInfo(getClass(), "金额的为 ：" + ResultCodes.cashAmount);
      posApp.terminalInfo.setAmount(ResultCodes.cashAmount);
    }

    Logger.logInfo(getClass(), " 111 交易金额  mApp.mCurrTran.getAmt()  : " + posApp.terminalInfo.getAmount());
    String amtAfterProc = PosUtil.normalizeAmount(posApp.terminalInfo.getAmount());
    Logger.logInfo(getClass(), "amtAfterProc : " + amtAfterProc);

    // The pre-processing result is only reported to the service; the flow goes on to create the
    // application list either way.
    int iiret = emvCore.EmvPreProc(amtAfterProc);
    Logger.logInfo(getClass(), "iiret  :" + iiret);
    try {
      ServiceManager2.getInstance().getPboc().reportResult(iiret);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    this.readLogMode = 0;

    // Transaction type 281 switches to log mode and resets readLogFlag; any other type leaves mode
    // 0.
    if (posApp.terminalInfo.getTransType() == 281) {
      this.readLogMode = 1;
      this.readLogFlag = 0;
    }

    Logger.logInfo(getClass(), "readlog = " + this.readLogMode);
    Logger.logInfo(getClass(), "EmvGetAppListNum() = " + emvCore.EmvGetAppListNum());
    // The mode decides how the kernel builds the candidate list; a negative result ends the
    // attempt with an error message and leaves appListReady as it was.
    int ret = emvCore.EmvCreateAppList(this.readLogMode);
    Logger.logInfo(getClass(), "mPosEmv.EmvCreateAppList() >>>> ret :" + ret);
    try {
      ServiceManager2.getInstance().getPboc().reportResult(ret);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (ret < 0) {
      // These four codes mark the card for magnetic-stripe fallback and end with message 9998, a
      // flow error; the others end with 9999, the transaction result.
      if ((ret == -1) || (ret == -2) || (ret == -6) || (ret == -4))
      {
        Logger.logError(getClass(), "pls use the magcard");

        posApp.terminalInfo.setUseMagCard(true);

        posApp.terminalInfo.setErrorMsg(getErrorMessage(ret));
        uiHandler.sendEmptyMessage(9998);
      } else {
        posApp.terminalInfo.setErrorMsg(getErrorMessage(ret));
        posApp.terminalInfo.setErrorCode(ret);
        uiHandler.sendEmptyMessage(9999);
      }
    } else {
      appListReady = true;
      // 102 is posted only after appListReady is set, so the step that follows sees the flag.
      uiHandler.sendEmptyMessage(102);
    }
  }

  /**
   * With no application it reports code 771; with exactly one and a built list it selects index 0
   * itself and posts message 100; otherwise it publishes the names through ResultNotifier with
   * type 3. Any exception is caught and reported as code 65297.
   */
  public void readAppList() {
    try {
      int appNum = emvCore.EmvGetAppListNum();
      Logger.logInfo(getClass(), "appnum = " + appNum);

      byte[] appName = new byte[100];

      if (appNum == 0) {
        Logger.logError(getClass(), "no app in Applist");

        posApp.terminalInfo.setErrorMsg(LanguageHelper.getInstance().localize("应用列表不存在", "The application list does not exist"));

        Intent intentInfo = new Intent();
        intentInfo.putExtra("state", "PBOC");
        intentInfo.putExtra("code", 771);

        ResultNotifier.getInstance().notifyResult(0, intentInfo, null);
        return;
      }

      // A single application is selected without offering a choice. Any nonzero selection result,
      // -4 included, ends with code 771.
      if ((appNum == 1) && (appListReady)) {
        int vRet = 0;
        if (this.readLogMode == 0)
          vRet = emvCore.EmvSelectApp(0, 0);
        else {
          vRet = emvCore.EmvSelectAppForLog(0, 1, 0);
        }
        try
        {
          ServiceManager2.getInstance().getPboc().reportResult(vRet);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (vRet == -4) {
          Intent intentInfo = new Intent();
          intentInfo.putExtra("state", "PBOC");
          intentInfo.putExtra("code", 771);

          ResultNotifier.getInstance().notifyResult(0, intentInfo, null);
        } else if (vRet != 0) {
          Intent intentInfo = new Intent();
          intentInfo.putExtra("state", "PBOC");
          intentInfo.putExtra("code", 771);

          ResultNotifier.getInstance().notifyResult(0, intentInfo, null);
        } else {
          uiHandler.sendEmptyMessage(100);
        }

        return;
      }

      PosEmvAppList[] capkList = emvCore.EmvGetReadyAppList();

      String AID = "A000000333";
      int index = 0;
      int flag = 0;
      if (capkList != null) {
        Logger.logInfo(getClass(), "EMV_APPLIST-------1");
        for (int i = 0; i < capkList.length; i++) {
          String rid = HexUtil2.bytesToHex(capkList[i].AID, 0, 5);
          if (AID.equals(rid)) {
            index = i;
            Logger.logInfo(getClass(), "EMV_APPLIST(i = " + i + ")");

            flag++;
          }
        }
      }

      // Clearing every slot matters because getAppNameList stops at the first null; stale names
      // from a longer earlier list would otherwise follow the new ones.
      for (int i = 0; i < 32; i++) {
        this.appNames[i] = null;
      }

      // A null name gets a localized placeholder ending in its index, e.g. index 2 gives the
      // default text followed by "2", so no gap cuts the list short. With more than 32
      // applications the write throws and the catch reports code 65297.
      for (int i = 0; i < appNum; i++) {
        Arrays.fill(appName, (byte)0);
        String appNameStr = null;
        appNameStr = emvCore.EmvGetAppName(i);
        Logger.logInfo(getClass(), "EmvGetAppName(i = " + i + ")" + " name:" + appNameStr);
        if (appNameStr == null) {
          this.appNames[i] = (LanguageHelper.getInstance().localize("默认设置:应用", "Default Settings: application") + Integer.toString(i));
        }
        else
        {
          this.appNames[i] = appNameStr;
        }
      }

      ResultNotifier.getInstance().notifyResult(3, getAppNameList());

    }
    catch (Exception ex)
    {
      Logger.logError(getClass(), "PBOC流程出错" + ex.getMessage());

      Intent intentInfo = new Intent();
      intentInfo.putExtra("state", "PBOC");
      intentInfo.putExtra("code", 65297);

      ResultNotifier.getInstance().notifyResult(0, intentInfo);
    }
  }

  /**
   * Counts the leading non-null entries, then copies that many in order. E.g. names at 0 and 1
   * with index 2 null give a two-item list, even if later slots hold names.
   */
  public List getAppNameList()
  {
    Logger.logInfo(getClass(), "准备传递Applist---21");
    List provinces = new ArrayList();
    int i = 0;

    for (i = 0; (i < this.appNames.length) && (this.appNames[i] != null); 
      i++);
    Logger.logInfo(getClass(), "准备传递Applist---22  i = " + i);
    for (int k = 0; k < i; k++) {
      Logger.logInfo(getClass(), "provinces[i] = " + this.appNames[k]);
      provinces.add(this.appNames[k]);
    }
    Logger.logInfo(getClass(), "准备传递Applist---23");
    return provinces;
  }

  /**
   * Reads card log entries 1 to 10 in order and stops at the first null or failed read, so the
   * list holds at most ten consecutive entries. The config's record list is cleared first and set
   * to the result at the end.
   */
  final List readCardLogs()
  {
    Logger.logInfo(getClass(), "getLastTenDetailInquiryInfo() >>>>>");

    posApp.terminalInfo.setRecordList((List) null);
    List tenLog = new ArrayList();
    String temp_str = null;
    for (int i = 1; i < 11; i++) {
      try {
        temp_str = emvCore.EmvReadCardLog(i);
      } catch (Exception e) {
        Logger.logInfo(getClass(), "读取日志出现异常 = " + e.getMessage());
        temp_str = null;
      }
      System.out.println("%%%5pboc读取数据:" + temp_str);
      if (temp_str == null) {
        Logger.logInfo(getClass(), "log is null ....");
        break;
      }
      tenLog.add(temp_str);
    }

    posApp.terminalInfo.setRecordList(tenLog);
    Logger.logInfo(getClass(), "end getLastTenDetailInquiryInfo()");
    return tenLog;
  }

  /**
   * Logs every call as an error. 0 and 5 both give the approval text, -9, -29 and -4 share one
   * message, and any unlisted code, e.g. -12, gets the generic termination text.
   */
  public String getErrorMessage(int ret) {
    Logger.logError(getClass(), "in ProcErr," + "ret=" + ret);
    switch (ret)
    {
      case 0:
      case 5:
        return LanguageHelper.getInstance().localize("批准", "approval");
      case -1:
        return LanguageHelper.getInstance().localize("读卡错误,请使用磁条卡进行操作", "Read card error, please use the magnetic stripe card to operate");
      case -6:
        return LanguageHelper.getInstance().localize("没有找到应用,请使用磁条卡进行操作", "No application is found, please use the magnetic stripe card for operation");
      case -70004:
        return LanguageHelper.getInstance().localize("该卡被列入黑名单", "The card was blacklisted");
      case -70022:
        return LanguageHelper.getInstance().localize("余额不足，交易失败", "The balance was insufficient and the transaction failed");
      case -8:
        return LanguageHelper.getInstance().localize("超时,交易终止", "Timeout, trade terminates");
      case -20:
        return LanguageHelper.getInstance().localize("记录文件不存在", "The record file does not exist");
      case -5:
        return LanguageHelper.getInstance().localize("应用被锁定", "Application locked");
      case -10:
        return LanguageHelper.getInstance().localize("交易不被接受", "Trading is not acceptable");
      case -3:
        return LanguageHelper.getInstance().localize("IC 卡已被锁,交易终止", "The IC card has been locked and the transaction terminated");
      case -9:
      case -29:
      case -4:
        Logger.logInfo(getClass(), " %%%% 发生错误，交易终止");
        return LanguageHelper.getInstance().localize("发生错误,交易终止", "An error occurred and the transaction terminated");
      case -2:
        return LanguageHelper.getInstance().localize("IC 卡命令错误,交易终止", "IC card command error, transaction terminated");
      case -11:
        return LanguageHelper.getInstance().localize("交易拒绝", "Trading is not acceptable");
      case -7:
        return LanguageHelper.getInstance().localize("交易被取消,交易终止", "The transaction was cancelled and the transaction terminated");
      case -19:
        return LanguageHelper.getInstance().localize("无交易日志", "No transaction log");
    }
    return LanguageHelper.getInstance().localize("交易终止", "Trading terminates");
  }

  public Handler getHandler() {
    return uiHandler;
  }

  /**
   * Builds field 55 only for the transaction types listed in the switch, stores it in
   * EmvConfig.aidList[55] and returns 0; any other type returns -1 and leaves aidList untouched. A
   * shared head of tags comes first, then the offline set or the online set.
   */
  public int buildField55()
  {
    Logger.logInfo(getClass(), "setF55_BILL...");
    byte[] f55Temp = new byte[256];
    byte[] bTmp = null;
    byte[] byte2 = null;
    byte[] byte3 = null;
    int offset = 0;
    int ret = 0;
    int funType = posApp.terminalInfo.getTransType();
    Logger.logInfo(getClass(), "funType = " + funType);
    switch (posApp.terminalInfo.getTransType())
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
        Logger.logInfo(getClass(), " %%%%     mPosEmv : " + emvCore);
        byte[] reserv = new byte[8];
        // Tags are read by their unsigned value and written back as a signed short holding the
        // same 16 bits: 0x9F26 is 40742, and 40742 - 65536 gives -24794. Each encodeTlv result
        // becomes the next write offset and finally the field length; the last argument passes a
        // length, here 8 from reserv.
        bTmp = emvCore.EmvGetTlvData(40742);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9F26[appCryp]:" + HexUtil2.bytesToSpacedHex(bTmp, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24794, bTmp, 0, f55Temp, offset, reserv.length);
        }
        bTmp = emvCore.EmvGetTlvData(40720);
        // keep the issuer application data for the CID fallback below
        byte2 = bTmp;
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9F10[IAD]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24816, bTmp, 0, f55Temp, offset, bTmp.length);
        }

        // When the kernel has no CID, one is derived from byte 4 of the issuer application data,
        // provided that data has more than four bytes.
        bTmp = emvCore.EmvGetTlvData(40743);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "1>>>>0x9F27[CID]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24793, bTmp, 0, f55Temp, offset, 1);
        }
        else if (byte2 != null && byte2.length > 4) {
          bTmp = new byte[1];
          bTmp[0] = mapCryptogramType(byte2[4]);
          Logger.logInfo(getClass(), "2>>>>0x9F27[CID]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24793, bTmp, 0, f55Temp, offset, 1);
        }

        bTmp = emvCore.EmvGetTlvData(40759);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9F37[unpredNum]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24777, bTmp, 0, f55Temp, offset, 4);
        }

        byte[] atc = new byte[2];
        bTmp = emvCore.EmvGetTlvData(40758);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9F36[ATC]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)-24778, bTmp, 0, f55Temp, offset, atc.length);
        }

        bTmp = emvCore.EmvGetTlvData(149);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x95[TVR]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)149, bTmp, 0, f55Temp, offset, 5);
        }

        bTmp = emvCore.EmvGetTlvData(154);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9A[transDate]: " + HexUtil2.bytesToSpacedHex(bTmp, bTmp.length));
          offset = PosUtil.encodeTlv((short)154, bTmp, 0, f55Temp, offset, 3);
        }

        bTmp = emvCore.EmvGetTlvData(156);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9C[transType]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)156, bTmp, 0, f55Temp, offset, 1);
        }

        bTmp = emvCore.EmvGetTlvData(40706);
        if (bTmp == null) {
          Logger.logInfo(getClass(), "0x9F02 is null");
          bTmp = "000000".getBytes();
        } else {
          Logger.logInfo(getClass(), "0x9F02[transAmount]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

          offset = PosUtil.encodeTlv((short)-24830, bTmp, 0, f55Temp, offset, 6);
        }

        bTmp = emvCore.EmvGetTlvData(24362);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x5F2A[currencyCode]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)24362, bTmp, 0, f55Temp, offset, 2);
        }

        bTmp = emvCore.EmvGetTlvData(130);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x82[appInter]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
          offset = PosUtil.encodeTlv((short)130, bTmp, 0, f55Temp, offset, 2);
        }

        bTmp = emvCore.EmvGetTlvData(40730);
        if (bTmp != null) {
          Logger.logInfo(getClass(), "0x9F1A[terCounCode]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

          offset = PosUtil.encodeTlv((short)-24806, bTmp, 0, f55Temp, offset, 2);
        }

        // A missing other-amount is still written, as six zero bytes.
        bTmp = emvCore.EmvGetTlvData(40707);
        if (bTmp == null) {
          bTmp = new byte[6];
        }
        Logger.logInfo(getClass(), "0x9F03[amountOther]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

        offset = PosUtil.encodeTlv((short)-24829, bTmp, 0, f55Temp, offset, 6);
        byte[] btTemp = new byte[3];
        bTmp = emvCore.EmvGetTlvData(40755);
        Logger.logInfo(getClass(), "0x9F33[terCapab]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

        offset = PosUtil.encodeTlv((short)-24781, bTmp, 0, f55Temp, offset, btTemp.length);

        // The offline set ends with 0x8A and writes the two ASCII characters "Y1" when the kernel
        // has none. The online set instead writes three zero bytes for a missing 0x9F34 and adds
        // 0x91, 0x71, 0x72 and 0xDF31.
        if (posApp.terminalInfo.isOfflineTrans()){
          bTmp = emvCore.EmvGetTlvData(40734);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F1E[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)-24802, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(132);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x84[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)132, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40713);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F09[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)-24823, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40769);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F41[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24767, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40756);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F34[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24780, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40757);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F35[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24779, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40820);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F74[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24716, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40803);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F63[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24733, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(138);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x8A[authResCode]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)138, bTmp, 0, f55Temp, offset, 2);
          } else {
            offset = PosUtil.encodeTlv((short)138, "Y1".getBytes(), 0, f55Temp, offset, 2);
          }

        }
        else {
          bTmp = emvCore.EmvGetTlvData(40756);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F34[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24780, bTmp, 0, f55Temp, offset, bTmp.length);
          } else {
            offset = PosUtil.encodeTlv((short)-24780, new byte[3], 0, f55Temp, offset, 3);
          }

          bTmp = emvCore.EmvGetTlvData(40757);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F35[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24779, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40734);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F1E[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)-24802, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(132);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x84[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)132, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40713);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F09[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)-24823, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40769);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F41[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24767, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(145);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x91[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)145, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(113);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x71[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)113, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(114);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x72[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)114, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          // 57137 is 0xDF31; as a signed short it is 57137 - 65536 = -8399.
          bTmp = emvCore.EmvGetTlvData(57137);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0xDF31[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));
            offset = PosUtil.encodeTlv((short)-8399, bTmp, 0, f55Temp, offset, bTmp.length);
          }

          bTmp = emvCore.EmvGetTlvData(40803);
          if (bTmp != null) {
            Logger.logInfo(getClass(), "0x9F63[DataOut]:" + HexUtil2.bytesToHex(bTmp, 0, bTmp.length));

            offset = PosUtil.encodeTlv((short)-24733, bTmp, 0, f55Temp, offset, bTmp.length);
          }

        }

        // Only the written prefix of the 256-byte work buffer is kept; its length is the final
        // offset.
        byte[] tmp = new byte[offset];
        System.arraycopy(f55Temp, 0, tmp, 0, tmp.length);

        Logger.logInfo(getClass(), "Field55: " + HexUtil2.bytesToSpacedHex(tmp, tmp.length));

        // Parsing here only logs each element; its return value is not used.
        parseField55(tmp);

        // Field 55 is published through shared config slot 55, marked present together with its
        // data and length.
        posApp.aidList[55].exists = true;
        posApp.aidList[55].data = tmp;
        posApp.aidList[55].length = tmp.length;
        return ret;
      default:
        return -1;
    }
  }

  /**
   * Walks the buffer as consecutive TLV elements, using parseTlvHeader's tag, value start and
   * value length, and logs each one; it always returns 0. A null header, a result that is not
   * three values long, or a length running past the end stops the walk.
   */
  public int parseField55(byte[] f55)
  {
    int iRet = 0;
    short[] tlvBody = null;
    byte[] tlvBuffer = null;
    Logger.logInfo(getClass(), "parseF55 ..");
    Logger.logInfo(getClass(), "F55 len = " + f55.length);
    int offset = 0;

    while (offset < f55.length) {
      tlvBody = PosUtil.parseTlvHeader(f55, offset);
      if ((tlvBody != null) && (3 == tlvBody.length) && (f55.length >= tlvBody[1] + tlvBody[2])) {
        tlvBuffer = new byte[tlvBody[2]];
        System.arraycopy(f55, tlvBody[1], tlvBuffer, 0, tlvBody[2]);
        Logger.logInfo(getClass(), "TLVParse [" + HexUtil3.bytesToHex(PosUtil.shortToBytes(tlvBody[0]), false) + "]" + "[" + tlvBody[2] + "][" + HexUtil3.bytesToSpacedHex(tlvBuffer) + "]");
        offset = tlvBody[1] + tlvBody[2];
      } else {
        // malformed TLV: stop instead of looping on the same offset
        break;
      }
    }

    return 0;
  }

  /**
   * Takes bits 5 and 4 of the byte and maps the two-bit value 0, 1, 2 or 3 to 0x00, 0x40, 0x80 or
   * 0x20. Example: 0x90 & 0x30 is 0x10, shifted right by 4 gives 1, so the result is 0x40 (64).
   */
  public byte mapCryptogramType(byte cryptogram)
  {
    byte cType = (byte)((cryptogram & 0x30) >> 4);
    byte bTmp = 0;
    switch (cType)
    {
      case 0:
        bTmp = 0;
        break;
      case 1:
        bTmp = 64;
        break;
      case 2:
        bTmp = -128;
        break;
      case 3:
        bTmp = 32;
    }

    return bTmp;
  }

  /**
   * Encodes 0x95, then 0x9F1E and 0x9F10 when present, and returns the result trimmed to the
   * written length instead of storing it in the config.
   */
  public byte[] buildReverseField55()
  {
    Logger.logInfo(getClass(), "setReverseF55 ....");
    int offset = 0;
    byte[] t55Temp = new byte[256];
    byte[] bTmp = null;

    bTmp = emvCore.EmvGetTlvData(149);
    offset = PosUtil.encodeTlv((short)149, bTmp, 0, t55Temp, offset, 5);

    bTmp = emvCore.EmvGetTlvData(40734);
    if (bTmp != null) {
      offset = PosUtil.encodeTlv((short)-24802, bTmp, 0, t55Temp, offset, bTmp.length);
    }
    bTmp = emvCore.EmvGetTlvData(40720);
    if (bTmp != null) {
      offset = PosUtil.encodeTlv((short)-24816, bTmp, 0, t55Temp, offset, bTmp.length);
    }
    byte[] tmp = new byte[offset];
    System.arraycopy(t55Temp, 0, tmp, 0, tmp.length);
    Logger.logInfo(getClass(), "revers55 = " + HexUtil2.bytesToSpacedHex(tmp, tmp.length));
    return tmp; }
}
