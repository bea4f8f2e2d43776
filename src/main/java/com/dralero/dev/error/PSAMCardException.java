/*
 * Abstract PSAM card exception that passes its device id and error id unchanged to
 * DeviceIndicationException.
 */
package com.dralero.dev.error;

/**
 * PSAM卡异常，继承设备指示异常
 *
 */
public abstract class PSAMCardException extends DeviceIndicationException {

	private static final long serialVersionUID = 1L;

	public PSAMCardException(byte devId, short errorId) {
		super(devId, errorId);
	}
}
