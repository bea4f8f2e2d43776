/*
 * Base for device modules: binds one DeviceConnection at construction and exposes short run
 * helpers that forward to the inherited executor with that connection. getOwner returns the same
 * connection as the Device, and getDescription picks a name from the module's standard or extended
 * type. Subclasses also share an EMV working mode that starts as GENERAL.
 */
package com.newland.mtypex;

import com.newland.mtype.Device;
import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;

import java.util.concurrent.TimeUnit;

public abstract class AbstractDeviceModule extends
		AbstractCommandExecutor implements Module {
	private DeviceConnection device;

	/**
	 * Protected so subclasses can read or change it.
	 */
	protected EmvWorkingMode emvWorkingMode = EmvWorkingMode.GENERAL;

	public AbstractDeviceModule(DeviceConnection device) {
		this.device = device;
	}

	@Override
	public Device getOwner() {
		return this.device;
	}

	@Override
	public String getDescription() {
		// Standard modules use their standard type's toString; other modules use the extended type
		// string directly.
		return this.isStandardModule() == true ? getStandardModuleType()
				.toString() : this.getExModuleType();
	}

	/**
	 * Public access to checkResult for responses obtained elsewhere: it returns null on user
	 * cancel and throws DeviceRTException on failure.
	 */
	public CommandResponse validateResult(CommandResponse resp) {
		return super.checkResult(device,resp);
	}

	/**
	 * The cast is unchecked, so if the response is not the T the caller expects, a
	 * ClassCastException occurs where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends CommandResponse> T runWithTimeout(DeviceCommand command,
			long timeout, TimeUnit unit) {
		return (T) super.executeWithTimeout(device,command, timeout, unit);
	}

	@SuppressWarnings("unchecked")
	protected <T extends CommandResponse> T run(DeviceCommand command) {
		return (T) super.execute(device,command);
	}

	protected void runAsync(DeviceCommand command,
			DeviceEventListener listener, ProcessEventResolver eventResolver) {
		super.executeAsync(device,command, listener, eventResolver);
	}

	protected void runAsyncWithTimeout(DeviceCommand command,
			long timeout, TimeUnit unit,
			DeviceEventListener listener, ProcessEventResolver eventResolver) {
		super.executeAsyncWithTimeout(device,command, timeout, unit,
				listener, eventResolver);
	}

}
