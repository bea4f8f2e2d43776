/*
 * Collects EMV processing output as Intent extras. The no-argument constructor starts from a new
 * empty Intent, and getIntent returns that Intent with the values set.
 */
package com.renletro.intent;

import android.content.Intent;

public class EmvDataIntent extends IntentHolder {

	public EmvDataIntent()
	{
		super(new Intent());
	}
	
	public EmvDataIntent(Intent intent)
	{
		super(intent);
	}
	
	public void setTcData( String tcData )
	{
		intent.putExtra("tcData", tcData);
	}
	
	public void setCardSeqNum( String cardSeqNum )
	{
		intent.putExtra("cardSeqNum", cardSeqNum);
	}
	
	public void setPan( String pan )
    {
		intent.putExtra("PAN", pan);
    }
	
	public void setIcData( String icData )
	{
		intent.putExtra("icData", icData);
	}
	
	public void setIcDataAlias( String cardNum55 )
	{
		// Delegates so the value lands under "icData", replacing anything setIcData stored before.
		setIcData( cardNum55 );
	}

	public void setReversalData( String reversalData )
	{
		intent.putExtra("reversalData", reversalData);
	}
	
	public void setAaResult( int aaResult )
	{
		intent.putExtra("AA_result", aaResult);
	}
}
