/*
 * Runnable that hands a connection-close event and a Handler to the event listener reached through
 * owner.owner, logging any exception so it does not escape run.
 */
package com.newland.me.device;

import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;

class CloseEventTask implements Runnable {
    final ConnectionCloseListener owner;
    final ConnectionCloseEvent event;
    final Handler handler;

    CloseEventTask(ConnectionCloseListener owner, ConnectionCloseEvent event,
                   Handler handler) {
        super();
        this.owner = owner;
        this.event = event;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            owner.owner.eventListener.onEvent(event, handler);
        } catch (Exception e) {
            DeviceManagerImpl.logger
                    .error("failed to process disconnect event!", e);
        }
    }
}
