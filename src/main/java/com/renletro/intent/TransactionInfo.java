package com.renletro.intent;

import java.util.List;

/**
 * Mutable per-transaction state. Fields not yet set hold the Java defaults: false, 0 or null.
 */
public class TransactionInfo
{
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
     
     /**
      * Set only through setCardData, which stores a private copy.
      */
     private byte[] cardData;
     
     /**
      * Unlike cardData, this holds whatever array the caller passes in and hands that same array
      * back out.
      */
     private byte[] icData;
     
     private boolean pinRequired;
     
     private List recordList;
     
     private int recordCount;
     
     private int amountLimit;
     
     private int tipAmount;
     
     /**
      * Holds the caller's own PaymentOptions. Changes made to its Intent afterwards show up here
      * too.
      */
     private PaymentOptions options;

     public static int MODE_ONLINE = 0;
     public static int MODE_OFFLINE = 1;
     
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
	 * Copying means later changes to the caller's array do not alter the stored card data. Null
	 * clears the field.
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

	/**
	 * No copy is made. The caller and this object share one array, so edits on either side are
	 * seen by both.
	 */
	public void setIcData(byte[] icData) {
		this.icData = icData;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isQpbocEnabled() {
		return this.qpbocEnabled;
	}

	public void setQpbocEnabled(boolean qpboc) {
		this.qpbocEnabled = qpboc;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isEmvSupported() {
		return emvSupported;
	}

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

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setCardSeq(String cardSeq) {
		this.cardSeq = cardSeq;
	}

	/**
	 * Stored as a String exactly as given. No format is checked here.
	 */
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

	public void setResponseCode(String respCode) {
		this.responseCode = respCode;
	}

	public int getAmountLimit() {
		return amountLimit;
	}

	/**
	 * Plain int with no range check, so negative values are kept as they are.
	 */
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
	
}
