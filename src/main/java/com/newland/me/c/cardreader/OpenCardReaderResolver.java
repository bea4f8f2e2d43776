/*
 * Used by one of K21CardReaderModule's listener-based opens to report results through the common
 * OpenCardReaderEvent rather than the K21 event type. It validates the response through the owning
 * module, casts it to the K21 OpenCardReaderResponse, stores its reader types on that module and
 * wraps the result.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.k21.cardreader.K21OpenCardReaderCommand;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.ProcessEventResolver;
import com.newland.mtypex.command.CommandResponse;

class OpenCardReaderResolver implements ProcessEventResolver {
    final K21CardReaderModule owner;

    OpenCardReaderResolver(K21CardReaderModule owner) {
        this.owner = owner;
    }

    @Override
    public DeviceEvent resolve(
            CommandResponse resp) {
        return buildEvent(resp);
    }

    public com.newland.mtype.module.common.cardreader.OpenCardReaderEvent buildEvent(
            CommandResponse resp) {
        com.newland.mtype.module.common.cardreader.OpenCardReaderEvent evt = null;
        try {
            // A null validation result gives an event with no arguments; any exception, such as a
            // response of another type failing the cast, becomes the event's payload.
            CommandResponse r = owner.validateResult(resp);
            if (r == null) {
                evt = new com.newland.mtype.module.common.cardreader.OpenCardReaderEvent();
            } else {
                K21OpenCardReaderCommand.OpenCardReaderResponse resp1 = (K21OpenCardReaderCommand.OpenCardReaderResponse) r;
                owner.lastReaderTypes = resp1.getReaderTypes();
                evt = new com.newland.mtype.module.common.cardreader.OpenCardReaderEvent(
                        resp1.getResult());
            }

        } catch (Exception e) {
            evt = new com.newland.mtype.module.common.cardreader.OpenCardReaderEvent(e);

        }
        return evt;
    }
}
