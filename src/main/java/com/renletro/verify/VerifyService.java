/*
 * Loads the bw_verify native library once, when the class is initialised, and passes verification
 * strings to its native method b. If loading fails, verify does nothing. Whether the library
 * loaded also sets ServiceManager2's debug mode.
 */
package com.renletro.verify;

import android.util.Log;

import com.renletro.config.ServiceManager2;

public class VerifyService {
	
	private static VerifyService instance;
	private static boolean libLoaded = true;
	static {
		// Catching Throwable is needed because a failed load raises UnsatisfiedLinkError, an Error
		// that a catch of Exception would miss.
		try {
			Log.e("VerifyService","System.loadLibrary");
			System.loadLibrary("bw_verify");
			Log.e("VerifyService","System.loadLibrary success");
			ServiceManager2.getInstance().setDebugMode(true);
		}
		catch(Throwable throwable) {
			Log.e("VerifyService","无verify库");
			libLoaded = false;
			ServiceManager2.getInstance().setDebugMode(false);
		}
		instance = null;
	}
	
	private VerifyService() {
		
	}
	public static VerifyService getInstance() {
		if(instance==null) {
			instance = new VerifyService();
		}
		return instance;
		
	}
	
	private native void b(String verifyData);
	public void verify(String verifyData) {
		Log.e("VerifyService", "isLibExist:"+libLoaded);
		if(libLoaded) {
			b(verifyData);
		}
	}
}
