package com.renletro.device;

import com.renletro.print.EventCallbackStub;

/**
 * Passes print events from the print service to the printer's listener on the main looper.
 */
class PrintCallback extends EventCallbackStub{

    final PrinterBase owner;
    PrintCallback(PrinterBase owner){
        this.owner = owner;
    }

    @Override
    public void onEvent(int event, String extra) {
        owner.sendError(event, extra);
    }
}
