/*
 * Printer error exception holding one event number, which is 0 when built without one;
 * printStackTrace writes it in decimal before the stack trace.
 */
package com.dralero.mid.exception;

public class DraleroApiException$PrinterException extends DraleroApiException {
    private int eventId = 0;

    public DraleroApiException$PrinterException(int exceptionId) {
        super();
        // Masking maps a negative byte such as -1 to 255.
        eventId = exceptionId &0xff;
    }

    public DraleroApiException$PrinterException() {
        super();
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public void printStackTrace() {
        System.err.println("An exception occurs by printer , The error id is  " + eventId
                + " ,please refer to error list");
        super.printStackTrace();

    }
}
