package com.newland.mtypex;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.connection.ResponseEvent;

import java.util.concurrent.TimeUnit;

/**
 * Runs commands over a device link. The async forms run the command on a new thread and hand
 * the events the device reports while it runs, then its response, to the listener as
 * ResponseEvents, with the listener's own UI handler.
 */
public class CommandInvoker {
	private final DeviceConnection connector;

	CommandInvoker(DeviceConnection connector) {
		this.connector = connector;
	}

	public CommandResponse run(DeviceCommand command) {
		return connector.execute(command, 0, TimeUnit.MILLISECONDS, null);
	}

	public CommandResponse runWithTimeout(DeviceCommand command, long timeout, TimeUnit unit) {
		return connector.execute(command, timeout, unit, null);
	}

	public void runAsync(DeviceCommand command, DeviceEventListener listener) {
		runAsyncWithTimeout(command, 0, TimeUnit.MILLISECONDS, listener);
	}

	public void runAsyncWithTimeout(final DeviceCommand command, final long timeout, final TimeUnit unit,
			final DeviceEventListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommandResponse resp = connector.execute(command, timeout, unit, listener);
				listener.onEvent(new ResponseEvent(resp), listener.getUIHandler());
			}
		}, "CommandInvoker").start();
	}
}
