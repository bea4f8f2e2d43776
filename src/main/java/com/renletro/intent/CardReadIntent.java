/*
 * Carries a card read result as Intent extras, with getters for the PAN, masked PAN and expiry.
 * The "PAN", "maskedPAN" and "expiredDate" keys match CardInfoIntent, and "icData" and
 * "cardSeqNum" match EmvDataIntent.
 */
package com.renletro.intent;

import android.content.Intent;

public class CardReadIntent extends IntentHolder  {
    
	public CardReadIntent(Intent intent)
	{
		super(intent);
	}
	

	public void setCardSeqNum(String cardSeqNum)
	{
		intent.putExtra("cardSeqNum", cardSeqNum );
	}
	
	/**
	 *  脱敏的卡号
	 * @param maskedPan String
	 */
	public void setMaskedPan(String maskedPan)
	{
		intent.putExtra("maskedPAN", maskedPan);
	}

	public String getMaskedPan()
	{
		// Returns null if setMaskedPan was never called on this Intent.
		return intent.getStringExtra("maskedPAN");
	}
	/**
	 * 卡号
	 * @param pan String
	 */
	public void setPan( String pan )
	{
		intent.putExtra("PAN", pan);
	}
	
	public String getPan()
	{
		return intent.getStringExtra("PAN");
	}
	
	
	public void setIcData(String icData)
	{
		intent.putExtra("icData", icData );
	}

	
	/**
	 *  磁条
	 * @param track2 String
	 */
	public void setTrack2(String track2)
	{
		intent.putExtra("track2", track2 );
	}

	
	/**
	 * 有效期
	 * @param expiredDate String
	 */
	public void setExpiredDate(String expiredDate)
	{
		intent.putExtra("expiredDate", expiredDate);
	}
	/**
	 * 返回有效期
	 */
	public String getExpiredDate()
	{
		return intent.getStringExtra("expiredDate");
	}
	
	
}
