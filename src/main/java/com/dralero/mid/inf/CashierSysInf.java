/*
 * Contract to open and close a HID link, pop the cash drawer and release resources.
 */
package com.dralero.mid.inf;

/**
 * 和 钱箱等相关
 * 
 */
public interface CashierSysInf {
	
	void openHID()throws Exception;
	
	void closeHID()throws Exception;
	
	void popCashBox()throws Exception ;

	void release() throws Exception;
	
}
