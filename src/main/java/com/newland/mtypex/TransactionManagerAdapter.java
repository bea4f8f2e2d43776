/*
 * Exposes transaction control for a device connection by forwarding status, begin, end and busy
 * queries to its connector. Every call casts connection.connector to TransactionalConnector, so
 * the connection must use a connector of that type; otherwise each method throws
 * ClassCastException.
 */
package com.newland.mtypex;

import com.newland.mtype.DeviceTransationManager;
import com.newland.mtype.OpenTrasactionException;
import com.newland.mtype.TransactionStatus;
import com.newland.mtypex.connection.TransactionalConnector;

import java.util.concurrent.TimeUnit;

class TransactionManagerAdapter implements DeviceTransationManager {
	
	final DeviceConnection connection;
	TransactionManagerAdapter(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public TransactionStatus getTransactionStatus() {
		return  ((TransactionalConnector) connection.connector)
				.getTransactionStatus();
	}

	@Override
	public void endTransaction() throws OpenTrasactionException {
		((TransactionalConnector) connection.connector).endTransaction();
	}

	/**
	 * The timeout and unit are passed through unchanged; an OpenTrasactionException from the
	 * connector propagates to the caller.
	 */
	@Override
	public void beginTransaction(long timeout, TimeUnit unit)
			throws OpenTrasactionException {
		((TransactionalConnector) connection.connector).beginTransaction(timeout, unit);
		
	}

	@Override
	public boolean isBusy() {
		return ((TransactionalConnector) connection.connector).isBusy();
	}

}
