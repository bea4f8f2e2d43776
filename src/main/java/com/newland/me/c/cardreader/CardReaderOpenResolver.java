/*
 * Turns the response of an asynchronous card-reader open into an OpenCardReaderEvent for the
 * listener, and records the reader types reported in that response on the owning CardReaderBase.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.cardreader.OpenCardReaderCommand;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtypex.ProcessEventResolver;
import com.newland.mtypex.command.CommandResponse;

class CardReaderOpenResolver implements ProcessEventResolver {
    final CardReaderBase owner;

    CardReaderOpenResolver(CardReaderBase owner) {
        this.owner = owner;
    }

    @Override
    public DeviceEvent resolve(
            CommandResponse resp) {
        return buildEvent(resp);
    }

    public OpenCardReaderEvent buildEvent(
            CommandResponse resp) {
        OpenCardReaderEvent evt = null;
        try {
            // A null validated response gives an event built with no arguments; any exception,
            // including a failed cast, becomes an event that carries the exception instead of
            // being thrown.
            CommandResponse r = owner.validateResult(resp);
            if (r == null) {
                evt = new OpenCardReaderEvent();
            } else {
                OpenCardReaderCommand.OpenCardReaderResponse resp1 = (OpenCardReaderCommand.OpenCardReaderResponse) r;
                owner.lastReaderTypes = resp1.getReaderTypes();
                evt = new OpenCardReaderEvent(resp1.getResult());
            }

        } catch (Exception e) {
            evt = new OpenCardReaderEvent(e);

        }
        return evt;
    }
}
