/*
 * Adapts the caller's DeviceEventListener for asynchronous commands. Each incoming event is cast
 * to ResponseEvent, its CommandResponse is turned into a process event by the
 * ProcessEventResolver, and that event goes to the wrapped listener. The UI handler also comes
 * from the wrapped listener.
 */
package com.newland.mtypex;

import android.os.Handler;

import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.connection.ResponseEvent;

class ResolvingEventListener implements DeviceEventListener {

    final ProcessEventResolver eventResolver;
    final DeviceEventListener listener;
    final AbstractCommandExecutor owner;

    ResolvingEventListener(AbstractCommandExecutor owner, ProcessEventResolver eventResolver, DeviceEventListener listener) {
        this.owner = owner;
        this.eventResolver = eventResolver;
        this.listener = listener;
    }

    public void dispatchEvent(ResponseEvent deviceEvent, Handler handler) {
        CommandResponse resp = deviceEvent.getResponse();
        // The resolver's result is cast to AbstractProcessDeviceEvent, so a resolver returning
        // another event type throws ClassCastException here.
        AbstractProcessDeviceEvent event = (AbstractProcessDeviceEvent) eventResolver.resolve(resp);
        listener.onEvent(event, handler);
    }

    @Override
    public Handler getUIHandler() {
        return listener.getUIHandler();
    }

    @Override
    public void onEvent(DeviceEvent event, Handler handler) {
        // Only ResponseEvent instances can arrive here; any other DeviceEvent throws
        // ClassCastException before dispatch.
        dispatchEvent((ResponseEvent) event, handler);
    }
}
