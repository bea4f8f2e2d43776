/*
 * Stands in for the card in a PAX terminal's contactless field: sets what the native stand-in
 * libpaxidcardjni (stubs/native/paxidcardjni.c) answers. Needs that library loaded, which
 * IdCardReader does when it loads.
 */
package com.pax.idcard;

public final class PaxReaderDevice {
    static {
        IdCardReader.getInstance();
    }

    private PaxReaderDevice() {
    }

    /** The card in the field answers cmd with rsp; the first answer puts a card in the field. */
    public static native void answer(byte[] cmd, byte[] rsp);

    /** Takes the card out of the field. */
    public static native void remove();
}
