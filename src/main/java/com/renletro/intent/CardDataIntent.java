/*
 * Stores card read results, such as tracks, service code and expiry, as extras on a wrapped
 * Intent, with each setter writing one key.
 */
package com.renletro.intent;

import android.content.Intent;

public class CardDataIntent extends IntentHolder{
	
	public CardDataIntent(Intent intent)
	{
		super(intent);
	}
	
	public String getPan()
	{
		// Uses lowercase "pan", whereas CardInfoIntent, CardReadIntent and EmvDataIntent store the
		// PAN under "PAN", so a reader must use this exact key.
		return intent.getStringExtra("pan");
	}
	public void setPan( String pan )
	{
		intent.putExtra("pan", pan);
	}

	public void setMaskedPan(String maskedPan)
	{
		intent.putExtra("maskedPAN", maskedPan);
	}
	
	public void setExpiredDate( String expiredDate )
	{
		intent.putExtra("expiredDate", expiredDate);
	}
	
	public String getExpiredDate()
	{
		return intent.getStringExtra("expiredDate");
	}
	
	public void setServiceCode( String serviceCode )
	{
		intent.putExtra("serviceCode", serviceCode);
	}
	public void setTrack2WithHexString( String track2 )
	{
		intent.putExtra("track2WithHexString", track2);
	}
	public void setTrack3WithHexString( String track3 )
	{
		intent.putExtra("track3WithHexString", track3);
	}

	/** Which of tracks 1 to 3 were read. */
	public void setTrackFlags( boolean[] trackFlags )
	{
		// Stored as a boolean array extra, so the receiving side must read it with
		// getBooleanArrayExtra.
		intent.putExtra("trackFlags", trackFlags);
	}

	public void setTrackValues( String[] trackValues )
	{
		intent.putExtra("trackValues", trackValues);
	}
}
