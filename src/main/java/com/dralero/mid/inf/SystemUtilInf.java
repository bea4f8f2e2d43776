/*
 * System operations such as mount, chmod, APK install and removal, am, AT command and logcat; no
 * method declares an exception, so each reports its outcome through its boolean result.
 */
package com.dralero.mid.inf;

/**
 *
 * SystemUtil
 * */
public interface SystemUtilInf {
	
	public boolean mount(String deviceNo,String dirpath);
	
	public boolean umout(String dirpath);
	
	public boolean chmod(String dirpath,String permission);
	
	public boolean installApk(String filepath);
	
	public boolean uninstallAPK(String packageName);
	
	public boolean am(String amstart);
	
	public boolean atCmd(String atCmd ,String boudrate);
	
	public boolean logcat(String dirpath);
}
