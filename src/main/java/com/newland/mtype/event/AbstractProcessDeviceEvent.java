/*
 * Base for events that report an outcome: an optional device, a message, a success or failure
 * state and an optional exception. All four are fixed at construction.
 */
package com.newland.mtype.event;

import com.newland.mtype.Device;

/**
 * 带处理结果的设备事件
 */
public abstract class AbstractProcessDeviceEvent implements DeviceEvent {

	public enum ProcessState {
		SUCCESS, FAILED
	}

	private final Device device;
	private final String message;
	private final ProcessState state;
	private final Throwable exception;

	protected AbstractProcessDeviceEvent(String message, ProcessState state, Throwable exception) {
		// Leaves the device null, so getDevice returns null for events built this way.
		this(null, message, state, exception);
	}

	/**
	 * Stores every argument as given; a FAILED state does not require a non-null exception.
	 */
	protected AbstractProcessDeviceEvent(Device device, String message, ProcessState state, Throwable exception) {
		this.device = device;
		this.message = message;
		this.state = state;
		this.exception = exception;
	}

	public Device getDevice() {
		return device;
	}

	public String getMessage() {
		return message;
	}

	public ProcessState getState() {
		return state;
	}

	public Throwable getException() {
		return exception;
	}
}
