/*
 * Singleton wrapper over a native library that sends contactless card commands, checks whether the
 * device is supported and reads a detect mode. The library is loaded once in a static block, and a
 * load failure is only logged, so later native calls can throw UnsatisfiedLinkError.
 */
package com.pax.idcard;

import android.os.Build;
import android.util.Log;

public class IdCardReader {
	private static IdCardReader instance = null;
	private static final String TAG = "IdCardReader";

	static {
		try {
			System.loadLibrary("paxidcardjni");
		} catch (Throwable e) {
			Log.e("IdCardReader", "not paxidcardjni");
		}
	}

	private IdCardReader() {
	}

	public synchronized static IdCardReader getInstance() {
		if (instance == null) {
			instance = new IdCardReader();
		}
		return instance;
	}

	public byte[] exePiccCommand(byte[] input) {
		if (input != null && input.length > 0) {
			int[] outputLen = new int[1];
			byte[] output;
			// 0x110 (272 bytes) is passed in as the output capacity; on success the native call
			// writes the real length into outputLen[0], which sizes the returned copy.
			outputLen[0] = 0x110;
			output = new byte[outputLen[0]];
			retCode = nativePiccCmd(input.length, input, outputLen, output);
			byte[] output2;
			if (retCode == 0) {
				output2 = new byte[outputLen[0]];
				System.arraycopy(output, 0, output2, 0, outputLen[0]);
				return output2;
			}
			return null;
		}

		// Null or empty input is rejected without a native call and reported as error code 1.
		retCode = 1;
		return null;
	}

	public int getErrorCode() {
		return retCode;
	}

	/**
	 * Holds the last command result, which getErrorCode reads; it starts at 1 before any command
	 * runs.
	 */
	private int retCode = 1;

	private native int nativePiccCmd(int inputLen, byte[] input,
			int[] outputLen, byte[] output);

	private native int nativeIsPaxDevice();

	public boolean isPaxDevice() {
		if (Build.MODEL.toString().equalsIgnoreCase("A920")) {
			return true;
		} else {
			try {
				int retval = nativeIsPaxDevice();
				return retval == 1 ? true : false;
			} catch (UnsatisfiedLinkError e) {
				return false;
			}
		}
	}
	
	private native byte nativeGetDetectMode();
	
	public byte getDetectMode() {
		try {
			byte detectMode = nativeGetDetectMode();
			return detectMode;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			// Falls back to mode 0x01 when the native method is unavailable.
			return 0x01;
		}
	}
}
