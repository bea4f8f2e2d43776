/*
 * Stands in for the imagpay POS SDK's command set over its connection (see
 * com.imagpay.spp.SppHandler for the lines it exchanges with the POS).
 */
package com.imagpay;

import com.imagpay.spp.SppHandler;

public class Settings {
    private final SppHandler handler;

    public Settings(SppHandler handler) {
        this.handler = handler;
    }

    /** Resets (powers) the IC card; true when it answered. */
    public boolean writeICReset() {
        String answer = handler.exchange("ICRESET");
        return answer != null && answer.startsWith("00");
    }

    /**
     * Sends an APDU (hex, spaces allowed) to the IC card; returns the POS's answer: the status
     * (two hex digits) and the card's response, or null when the POS is not reached.
     */
    public String getDataWithAPDU(String apdu) {
        return handler.exchange("APDU " + apdu.replace(" ", ""));
    }
}
