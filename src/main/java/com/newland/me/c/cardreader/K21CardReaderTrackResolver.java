/*
 * Builds K21CardReaderEvent objects from responses of openCardReaderAndCheckTrackData, with the
 * same branches as K21CardReaderResolver. An event-data response is wrapped directly. Any other
 * response must be an OpenCardReaderResponse, whose reader types are written to the owning
 * K21CardReaderModule before its result is wrapped.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.k21.cardreader.K21OpenCardReaderCommand;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.module.common.cardreader.K21CardReaderEvent;
import com.newland.mtypex.ProcessEventResolver;
import com.newland.mtypex.command.CommandResponse;

class K21CardReaderTrackResolver implements ProcessEventResolver {
    final K21CardReaderModule owner;

    K21CardReaderTrackResolver(K21CardReaderModule owner) {
        this.owner = owner;
    }

    @Override
    public DeviceEvent resolve(CommandResponse resp) {
        return buildEvent(resp);
    }

    public K21CardReaderEvent buildEvent(CommandResponse resp) {
        K21CardReaderEvent evt = null;
        try {
            // A null validated response produces an event with no arguments, and any exception
            // thrown during validation or casting is wrapped in the event so it reaches the
            // listener rather than the caller.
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
