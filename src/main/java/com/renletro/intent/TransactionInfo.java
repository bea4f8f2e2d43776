/*
 * Holds the mutable state of one payment transaction as private fields with getters and setters.
 * No method validates or cross-checks values, so keeping related flags consistent is up to the
 * callers. Only setCardData copies its argument; the other array, list and options setters keep
 * the caller's reference.
 */
package com.renletro.intent;

import java.util.List;

public class TransactionInfo
{
     /**
      * Written by setReversed and read by isReversal.
      */
     private boolean reversed;
     
     private boolean confirmed;
     //  是否联机
     private boolean online;
     //是否上送签名
     private boolean needSign;
     //是否qPboc模式
     private boolean qpbocEnabled;
     
     private boolean emvSupported;
     
     private boolean pinBypass;
     //是否强制联机
     private boolean forceOnline;
     //刷卡类型
     private int readMode;
     //交易类型
     private int transType;
     
     private int retryCount;
     
     private int resultCode;
     
     private String sessionId;
     
     private String merchantName;
     
     private String traceNo;
     
     private String pan;
     
     private String orderNo;
     
     private String terminalNo;
     
     private String cardSeq;
     
     private String authCode;
     
     private String responseCode;
     
     private String emvData;
     
     private String errorMsg;
     
     private byte[] cardData;
     
     /**
      * Holds the caller's array itself, and getIcData hands out that same array, so edits through
      * either side are shared.
      */
     private byte[] icData;
     
     private boolean pinRequired;
     
     /**
      * A raw List stored by reference, with no element type fixed here.
      */
     private List recordList;
     
     private int recordCount;
     
     private int amountLimit;
     
     private int tipAmount;
     
     /**
      * The request options object as given, not a copy; getOptions returns the same instance.
      */
     private PaymentOptions options;
     
     /**
      * Kept as text, while tipAmount and amountLimit are ints and PaymentOptions.getAmount returns
      * a long; nothing here converts between them.
      */
     private String amount;
     
     private int errorCode;
     //流程状态，也是交给处理器的消息号
     private int status;
     
     private boolean cashCollection;
     
     private boolean customTransAttr;
     
     private boolean offlineAllowed;
     //是否脱机（电子现金）交易
     private boolean offline;
     
     private boolean ecTrans;
     
     private boolean ecAuth;
     
     private boolean supportEc;
     
     private boolean needAmt;
     
     private int pinFlag;
     
     private String pinHint;
     
     private String cardCode;
     
     private String cardBrand;
     
     private String expDate;
     
     private String tvr;
     
     private String tsi;
     
     private String balance;
     
     /**
      * Stored and returned by reference, like icData.
      */
     private byte[] issuerScript;
     
     private int channel;
     
     private boolean icTrans;
     
     private boolean useMagCard;
     
     private boolean emvError;
     
     private String cmdType;
     
     private String field10;
     
     private String field4;

     public static int MODE_ONLINE = 0;
     public static int MODE_OFFLINE = 1;
     
    /**
     * Every field starts at Java's default: false, 0 or null.
     */
    public TransactionInfo()
    {
    	
    }

	public boolean isOnline() {
		return this.online;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * A null argument clears the field. Otherwise every byte goes into a new array of the same
	 * length, so a 16-byte input gives a separate 16-byte copy that later changes to the caller's
	 * array cannot reach.
	 */
	public void setCardData(byte[] cardData) {
		if( cardData == null )
		{
			this.cardData = null;
		}
		else
		{
		    this.cardData = new byte[cardData.length];
		    System.arraycopy(cardData, 0, this.cardData, 0, cardData.length);
		}
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	public boolean isPinRequired() {
		return this.pinRequired;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPan() {
		return this.pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public boolean isForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	public void setResultCode(int result) {
		this.resultCode = result;
	}

	public byte[] getIcData() {
		return icData;
	}

	public void setIcData(byte[] icData) {
		this.icData = icData;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isQpbocEnabled() {
		return this.qpbocEnabled;
	}

	/**
	 * qpbocEnabled is not derived from PaymentOptions.isSupportQuickPass; callers set it
	 * themselves.
	 */
	public void setQpbocEnabled(boolean qpboc) {
		this.qpbocEnabled = qpboc;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isEmvSupported() {
		return emvSupported;
	}

	/**
	 * Keeps the given list itself, so later additions by the caller show up here.
	 */
	public void setRecordList(List recordList) {
		this.recordList = recordList;
	}

	public void setNeedSign(boolean needSign) {
		this.needSign = needSign;
	}
	
	public void setErrorMsg(String msg)
	{
		this.errorMsg = msg;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	/**
	 * Accepts any int, including negatives; no limit is applied here.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setCardSeq(String cardSeq) {
		this.cardSeq = cardSeq;
	}

	public void setEmvData(String emv_54f3) {
		this.emvData = emv_54f3;
	}

	public boolean isPinBypass() {
		return pinBypass;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getResponseCode() {
		return responseCode;
	}

	/**
	 * Stored as a string, independent of the int resultCode set by setResultCode.
	 */
	public void setResponseCode(String respCode) {
		this.responseCode = respCode;
	}

	public int getAmountLimit() {
		return amountLimit;
	}

	public void setAmountLimit(int amountLimit) {
		this.amountLimit = amountLimit;
	}

	public int getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(int amount) {
		this.tipAmount = amount;
	}
	
	public PaymentOptions getOptions()
	{
		return options;
	}

	public void setOptions( PaymentOptions options ) {
		this.options = options;
	} 

	public String getAmount() {
		return amount;
	}

	/**
	 * Any string, including null or non-numeric text, is accepted as given.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * errorCode and errorMsg are set separately; setting one does not clear the other.
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * A plain overwrite; the class does not check that status values follow any order.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public boolean isCashCollection() {
		return cashCollection;
	}

	public boolean isCustomTransAttr() {
		return customTransAttr;
	}

	public boolean isOfflineAllowed() {
		return offlineAllowed;
	}

	/**
	 * Reads the offline field that setOffline writes.
	 */
	public boolean isOfflineTrans() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isEcTrans() {
		return ecTrans;
	}

	public boolean isEcAuth() {
		return ecAuth;
	}

	public void setEcAuth(boolean ecAuth) {
		this.ecAuth = ecAuth;
	}

	public boolean isSupportEc() {
		return supportEc;
	}

	/**
	 * supportEc here is separate from PaymentOptions.isSupportEc; copying one into the other is
	 * left to callers.
	 */
	public void setSupportEc(boolean supportEc) {
		this.supportEc = supportEc;
	}

	public boolean isNeedAmt() {
		return needAmt;
	}

	public int getPinFlag() {
		return pinFlag;
	}

	public void setPinHint(String pinHint) {
		this.pinHint = pinHint;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setTvr(String tvr) {
		this.tvr = tvr;
	}

	public void setTsi(String tsi) {
		this.tsi = tsi;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public byte[] getIssuerScript() {
		return issuerScript;
	}

	public void setIssuerScript(byte[] issuerScript) {
		this.issuerScript = issuerScript;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * icTrans and useMagCard are separate flags; setting one to true does not clear the other.
	 */
	public void setIcTrans(boolean icTrans) {
		this.icTrans = icTrans;
	}

	public void setUseMagCard(boolean useMagCard) {
		this.useMagCard = useMagCard;
	}

	public void setEmvError(boolean emvError) {
		this.emvError = emvError;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	/**
	 * Reads the same reversed field that setReversed writes, even though the getter and setter
	 * names differ.
	 */
	public boolean isReversal() {
		return reversed;
	}

	public void setField10(String field10) {
		this.field10 = field10;
	}

	public void setField4(String field4) {
		this.field4 = field4;
	}
	
}
