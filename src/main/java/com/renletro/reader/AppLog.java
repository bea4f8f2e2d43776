/*
 * Thin wrappers over android.util.Log that write every message under the single tag SRLog, with
 * the tagged variants formatting text as "l:<tag> m:<message>". Debug calls print only while the
 * static debugEnabled flag is true, while error, warn and info calls always print.
 */
package com.renletro.reader;

import android.util.Log;

public class AppLog{
	public static boolean debugEnabled = false;
	public static void debugTagged(String tag, String string){
		if(debugEnabled)
			Log.d("SRLog", "l:"+tag+" m:"+string);
	}
	public static void debug(String string){
		if(debugEnabled)
			Log.d("SRLog",string);
	}
	public static void errorTagged(String tag, String string){
		Log.e("SRLog", "l:"+tag+" m:"+string);
	}
	public static void error(String string){
		Log.e("SRLog",string);
	}
	public static void infoTagged(String tag, String string){
		Log.i("SRLog", "l:"+tag+" m:"+string);
	}
	public static void warnTagged(String tag, String string){
		Log.w("SRLog", "l:"+tag+" m:"+string);
	}
	public static void info(String string){
		Log.i("SRLog", string);
	}
}
