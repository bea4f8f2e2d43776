/*
 * Base for the Intent wrappers: a null Intent is replaced with an empty one, so subclass setters
 * never see null.
 */
package com.renletro.intent;

import android.content.Intent;

public class IntentHolder {

	protected Intent intent = null;
	
    public IntentHolder(Intent customIntent)
    {
    	if( customIntent == null )
    		customIntent = new Intent();
    	
    	this.intent = customIntent;
    }
    
    public Intent getIntent()
    {
    	return intent;
    }
}
