/*
 * Registers a ScreenOnTouchListsner callback; close() is declared separately and may throw.
 */
package com.dralero.mid.inf;

import com.dralero.mid.util.ScreenOnTouchListsner;

/**
 *触摸屏开锁监听
 *监听器接口
 * */
public interface ScreenTouchListener {
	public void setOnTouchListsner(ScreenOnTouchListsner listens)throws Exception;
	
	public void close()throws Exception;
}
