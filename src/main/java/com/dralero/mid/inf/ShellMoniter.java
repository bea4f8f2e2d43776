/*
 * Runs shell command lines, mounts and unmounts, syncs, and sets a timeout; every call may throw
 * Exception.
 */
package com.dralero.mid.inf;

public interface ShellMoniter {

	/**
	 * @return 0成功，1失败 
	 * */
	public int excuteCmd(String comandlin)throws Exception;
	
	/**
	 * @return 是否执行成功 
	 * */
	public boolean mount()throws Exception;
	
	public boolean umount()throws Exception;
	
	public void syncCmd()throws Exception;
	
	public void setTimeout(int timeout)throws Exception;
}
