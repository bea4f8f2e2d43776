/*
 * Interface for reading key events as int codes and closing that source.
 */
package com.dralero.mid.inf;

/**
 * 读取按键事件
 * 
 */
public interface KeyEventInf {
	
	public int readKeyEvent()throws Exception;
	
	public void closeKeyEvent()throws Exception;

}
