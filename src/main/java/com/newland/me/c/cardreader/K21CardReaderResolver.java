/*
 * Converts responses of a K21 card-reader open into K21CardReaderEvent objects for a listener. A
 * CardReaderEventResponse becomes an event carrying its event data and leaves the reader types
 * alone. Any other validated response is cast to OpenCardReaderResponse, whose reader types are
 * stored on the owning module before its result is wrapped.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.k21.cardreader.K21OpenCardReaderCommand;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.K21CardReaderEvent;
import com.newland.mtypex.ProcessEventResolver;
import com.newland.mtypex.command.CommandResponse;

class K21CardReaderResolver implements ProcessEventResolver {
    final K21CardReaderModule owner;

    K21CardReaderResolver(K21CardReaderModule owner) {
        this.owner = owner;
    }

    @Override
    public DeviceEvent resolve(CommandResponse resp) {
        return buildEvent(resp);
    }

    public K21CardReaderEvent buildEvent(CommandResponse resp) {
        K21CardReaderEvent evt = null;
        try {
            // Null from validation yields an event with no arguments; an exception, including a
            // ClassCastException from the cast below, is wrapped in the event instead of thrown.
            CommandResponse r = owner.validateResult(resp);
            if (r == null) {
                evt = new K21CardReaderEvent();
            } else {

                if (r instanceof K21OpenCardReaderCommand.CardReaderEventResponse) {
                    K21OpenCardReaderCommand.CardReaderEventResponse resp2 = (K21OpenCardReaderCommand.CardReaderEventResponse) r;
                    evt = new K21CardReaderEvent(resp2.getEventData());
                } else {
                    K21OpenCardReaderCommand.OpenCardReaderResponse resp1 = (K21OpenCardReaderCommand.OpenCardReaderResponse) r;
                    owner.lastReaderTypes = resp1.getReaderTypes();
                    evt = new K21CardReaderEvent(resp1.getResult());
                }

            }

        } catch (Exception e) {
            evt = new K21CardReaderEvent(e);

        }
        return evt;
    }
}
