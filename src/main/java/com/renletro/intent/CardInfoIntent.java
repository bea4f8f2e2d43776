/*
 * Wraps an Intent and stores card details as extras, using the same "PAN" key as CardReadIntent
 * and EmvDataIntent. Each setter overwrites any earlier value for its key.
 */
package com.renletro.intent;

import android.content.Intent;

public class CardInfoIntent extends IntentHolder {
	
	public CardInfoIntent(Intent intent)
	{
		super(intent);
	}
	
	public void setPan( String pan )
	{
		intent.putExtra("PAN", pan);
	}
	
	public String getPan()
	{
		return intent.getStringExtra("PAN");
	}
	
	public void setCardSequenceNumber( String cardSequenceNumber )
	{
		intent.putExtra("cardSequenceNumber", cardSequenceNumber );
	}
	
	public void setExpiredDate( String expiredDate )
	{
		intent.putExtra("expiredDate", expiredDate);
	}
	
	public String getExpiredDate()
	{
		
		return intent.getStringExtra("expiredDate");
	}
	
	public void setTrack2( String track2 )
	{
		intent.putExtra("track2", track2);
	}
	public void setTrack2Ex( String track2ex )
	{
		// This is a separate key from "track2", so setting one leaves the other unchanged.
		intent.putExtra("track2Ex", track2ex);
	}
	public void setMaskedPan(String maskedPan)
	{
		intent.putExtra("maskedPAN", maskedPan);
	}

}
