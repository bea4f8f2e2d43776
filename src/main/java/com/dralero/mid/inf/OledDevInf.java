/*
 * Shows a time string with a message, and clears the display.
 */
package com.dralero.mid.inf;

/**
 * OLED on-off
 *
 */
public interface OledDevInf {
	
	public int show(String time,String msg)throws Exception;
	
	public int clear()throws Exception;

}
