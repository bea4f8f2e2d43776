package com.newland.me.device;

import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

/**
 * Receives the device's connection-close event and passes it to the manager's listener through a
 * CloseEventTask, posted to the handler when there is one.
 */
class ConnectionCloseListener implements DeviceEventListener<ConnectionCloseEvent> {
	final DeviceManagerImpl owner;

	ConnectionCloseListener(DeviceManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ConnectionCloseEvent event, Handler handler) {
		CloseEventTask task = new CloseEventTask(this, event, handler);
		if (handler == null) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	@Override
	public Handler getUIHandler() {
		return owner.eventListener.getUIHandler();
	}
}
