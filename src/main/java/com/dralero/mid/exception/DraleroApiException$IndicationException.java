/*
 * Exception for an error reported by a device on the socket channel, carrying a device number and
 * an event number. Each number stays -1 when the constructor used does not set it.
 */
package com.dralero.mid.exception;

/**
 * socket通道内的设备发生错误返回此错误
 */
public class DraleroApiException$IndicationException extends DraleroApiException {
    private int devId = -1;

    private int eventId = -1;

    public DraleroApiException$IndicationException(int devId, int eventId) {
        super();
        // Masking keeps the unsigned byte value, so a raw -126 (0x82) is stored as 130.
        this.devId = devId & 0xff;
        this.eventId = eventId & 0xff;
    }

    public DraleroApiException$IndicationException() {
        super();
    }

    public DraleroApiException$IndicationException(int eventId) {
        super();
        this.eventId = eventId & 0xff;
    }

    public int getDevId() {
        return devId;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public void printStackTrace() {
        System.err.println("An exception occurs by device : " + devId + "  , The error id is  0x"
                + Integer.toHexString(eventId) + " ,please refer to error list");
        super.printStackTrace();

    }
}
