/*
 * Packs script processing results into Intent extras. "reversalData" and "tcData" use the same
 * keys as EmvDataIntent, so either wrapper can fill them on one Intent.
 */
package com.renletro.intent;

import android.content.Intent;

public class ScriptResultIntent extends IntentHolder {

	public ScriptResultIntent()
	{
		super(new android.content.Intent());
	}
	
	public ScriptResultIntent(Intent intent)
	{
		super(intent);
	}
	
	public void setScriptData( String scriptData )
	{
		intent.putExtra("scriptData", scriptData );
	}
	
	public void setResult( int result )
	{
		// Stored as an int extra, so readers must use getIntExtra.
		intent.putExtra("result", result);
	}
	
	public void setReversalData( String reversalData )
	{
		intent.putExtra("reversalData", reversalData);
	}
	
	public void setTcData( String tcData )
	{
	     intent.putExtra("tcData", tcData);
	}

	/** Field 55, under the "icData" key that EmvDataIntent and CardReadIntent use. */
	public void setField55( String field55 )
	{
		intent.putExtra("icData", field55);
	}
	 
}
