/*
 * Settles the device generation once per process from a native library's presence, caching it in a
 * lazy singleton.
 */
package com.dralero.mid.util;

import java.io.File;

/**
 * 硬件设备版本：V9版的设备带有本地设备库（dev_manager的JNI类从/data/ct/lib/加载），
 * 没有本地设备库的为V8版，设备通过系统服务访问
 */
public class VersionHelper {
	public static final int VERSION_V9 = 1;
	public static final int VERSION_V8 = 2;
	private static final String DEV_MANAGER_LIB = "/data/ct/lib/libdm_dev_manager.so";
	private static VersionHelper instance;

	private final int version;

	private VersionHelper() {
		// Checked only here, so a library added later goes unseen until restart.
		version = new File(DEV_MANAGER_LIB).exists() ? VERSION_V9 : VERSION_V8;
	}

	/**
	 * Synchronized so racing first calls still build one instance.
	 */
	public static synchronized VersionHelper getInstance() {
		if (instance == null) {
			instance = new VersionHelper();
		}
		return instance;
	}

	/**
	 * @return 1 V9版；2 V8版
	 */
	public int getVersion() {
		return version;
	}
}
