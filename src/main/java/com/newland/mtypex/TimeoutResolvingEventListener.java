/*
 * Wraps the caller's listener for asynchronous commands run with a timeout, and resolves responses
 * in the same way as ResolvingEventListener. Each event is cast to ResponseEvent, its response is
 * resolved by the ProcessEventResolver into a process event, and the result is passed on with the
 * handler. getUIHandler simply returns the wrapped listener's handler.
 */
package com.newland.mtypex;

import android.os.Handler;

import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.connection.ResponseEvent;

class TimeoutResolvingEventListener implements DeviceEventListener {

    final ProcessEventResolver eventResolver;
    final DeviceEventListener listener;
    final AbstractCommandExecutor owner;

    TimeoutResolvingEventListener(AbstractCommandExecutor owner, ProcessEventResolver eventResolver, DeviceEventListener listener) {
        this.owner = owner;
        this.eventResolver = eventResolver;
        this.listener = listener;
    }

    public void dispatchEvent(ResponseEvent deviceEvent, Handler handler) {
        CommandResponse resp = deviceEvent.getResponse();
        // The cast requires the resolver to return an AbstractProcessDeviceEvent; a null
        // resolution is passed to the listener as null.
        AbstractProcessDeviceEvent event = (AbstractProcessDeviceEvent) eventResolver.resolve(resp);
        listener.onEvent(event, handler);
    }

    @Override
    public Handler getUIHandler() {
        return listener.getUIHandler();
    }

    @Override
    public void onEvent(DeviceEvent event, Handler handler) {
        // An event that is not a ResponseEvent fails with ClassCastException here.
        dispatchEvent((ResponseEvent) event, handler);
    }
}
