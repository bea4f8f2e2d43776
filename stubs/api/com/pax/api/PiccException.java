/*
 * Stands in for the PAX terminal API (com.pax.api): the error of a PICC call, with its code.
 */
package com.pax.api;

public class PiccException extends Exception {
    public int exceptionCode;

    public PiccException(int code) {
        super("PICC error " + code);
        exceptionCode = code;
    }
}
