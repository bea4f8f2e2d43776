/*
 * Runs on its own thread to destroy the owner's device, reading the device reference once into a
 * local first. The reset of device and state sits in finally, so it happens even when destroy
 * throws. Both writes are made while holding the logger object's lock.
 */
package com.newland.me.device;

import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.Device;

/**
 * Closes the manager's device, then leaves the manager DISCONNCECTED.
 */
class DisconnectThread extends Thread {
	final DeviceManagerImpl owner;

	DisconnectThread(DeviceManagerImpl owner) {
		super("DisconnectThread");
		this.owner = owner;
	}

	@Override
	public void run() {
		Device device = owner.device;
		try {
			if (device != null) {
				device.destroy();
			}
		} catch (Exception e) {
			DeviceManagerImpl.logger.error("failed to close device!", e);
		} finally {
			synchronized (DeviceManagerImpl.logger) {
				owner.device = null;
				owner.connState = DeviceConnState.DISCONNCECTED;
			}
		}
	}
}
