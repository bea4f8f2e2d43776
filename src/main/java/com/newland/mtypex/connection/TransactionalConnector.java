/*
 * A connection with transactions: begin within a timeout, end, and query the status and whether
 * the connection is busy. Begin and end may throw OpenTrasactionException.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.OpenTrasactionException;
import com.newland.mtype.TransactionStatus;

import java.util.concurrent.TimeUnit;

/**
 * 支持事务的设备连接
 */
public interface TransactionalConnector {

	TransactionStatus getTransactionStatus();

	void endTransaction() throws OpenTrasactionException;

	void beginTransaction(long timeout, TimeUnit unit) throws OpenTrasactionException;

	boolean isBusy();
}
