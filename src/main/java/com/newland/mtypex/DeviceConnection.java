package com.newland.mtypex;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceTransationManager;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

import java.util.EnumMap;
import java.util.Map;

/**
 * A connected device: the link to it, the command invoker over that link, and the modules the
 * driver added, handed out by their standard module type. destroy closes the link and sends the
 * close event to the listener the driver was given.
 */
public class DeviceConnection implements Device {
	final com.newland.mtypex.connection.DeviceConnection connector;
	private final DeviceEventListener closeListener;
	private final CommandInvoker invoker;
	private final Map<ModuleType, Module> modules = new EnumMap<ModuleType, Module>(ModuleType.class);

	public DeviceConnection(com.newland.mtypex.connection.DeviceConnection connector,
			DeviceEventListener closeListener) {
		this.connector = connector;
		this.closeListener = closeListener;
		this.invoker = new CommandInvoker(connector);
	}

	public void addModule(Module module) {
		modules.put(module.getStandardModuleType(), module);
	}

	@Override
	public Module getStandardModule(ModuleType moduleType) {
		return modules.get(moduleType);
	}

	@Override
	public void setBundle(DeviceConnParams bundle) {
	}

	@Override
	public void destroy() {
		connector.close();
		closeListener.onEvent(new ConnectionCloseEvent(this, "connection closed"), closeListener.getUIHandler());
	}

	public void checkConnection() {
		if (!connector.isAlive()) {
			throw new DeviceOutofLineException("device connection closed!");
		}
	}

	public CommandInvoker getCommandInvoker() {
		return invoker;
	}

	public DeviceTransationManager getTransactionManager() {
		return new TransactionManagerAdapter(this);
	}
}
