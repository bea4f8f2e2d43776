/*
 * Lets a thread open a device transaction, waiting up to a timeout, close it, and query its
 * status.
 */
package com.newland.mtype;

import java.util.concurrent.TimeUnit;

/**
 * 设备事务：事务打开期间，其他线程的指令须等待事务结束
 */
public interface DeviceTransationManager {

	TransactionStatus getTransactionStatus();

	/**
	 * Both opening and ending can throw the checked OpenTrasactionException.
	 */
	void endTransaction() throws OpenTrasactionException;

	void beginTransaction(long timeout, TimeUnit unit) throws OpenTrasactionException;

	/**
	 * 其他线程持有事务时返回 true
	 */
	boolean isBusy();
}
