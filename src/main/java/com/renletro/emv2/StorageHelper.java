package com.renletro.emv2;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its log files: the "log" folder of external storage.
 */
public class StorageHelper {

	/** The folder, created if it is missing. */
	public static File getLogDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "log");
		dir.mkdirs();
		return dir;
	}
}
