/*
 * Loads the native WltRS library once, when the class is initialized, and exposes one native
 * method taking two file paths.
 */
package cn.com.selnorio.idcr;

import com.renletro.nativeloader.LibraryLoader;

public class DecodeWlt {

	static {
		try {
			boolean bResult = LibraryLoader.getInstance().loadLibrary("armeabi-v7a", "WltRS");
			if (!bResult) {
				// Runs only when the loader reports failure; any exception is just printed.
				System.loadLibrary("WltRS"); //library file name is libWltRS.so
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public native int Wlt2Bmp(String wltPath, String bmpPath);

}
