/*
 * Reads and writes app flags in SharedPreferences, one key per setting. One Editor is created in
 * the constructor and reused, and each setter commits synchronously right after its put.
 */
package com.renletro.intent;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppPrefs {

	private SharedPreferences prefs;
	private Editor editor;

	public AppPrefs(SharedPreferences prefs)
	{
		this.prefs = prefs;
		this.editor = prefs.edit();
	}
	
	public boolean isTradeWayBtn()
	{
		// Returns false when the key has never been stored.
		return prefs.getBoolean("tradeWayBtn", false);
	}
	
	public void setTradeWayBtn( boolean tradeWayBtn )
	{
		editor.putBoolean("tradeWayBtn", tradeWayBtn);
		editor.commit();
	}
	
	public void setReverseFlag( String tv5)
    {
		editor.putString("ReverseFlag", tv5);
		editor.commit();
    }

	public void setDeviceReady( boolean ready )
	{
		editor.putBoolean("deviceReady", ready);
		editor.commit();
	}
}
