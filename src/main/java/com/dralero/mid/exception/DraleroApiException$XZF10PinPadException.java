/*
 * PIN pad error exception holding the raw signed error byte, -1 by default; printStackTrace writes
 * it once as the device value and once in hex.
 */
package com.dralero.mid.exception;

public class DraleroApiException$XZF10PinPadException extends DraleroApiException {
    private byte errorId = -1;

    public DraleroApiException$XZF10PinPadException(byte errorId) {
        super();
        this.errorId = errorId;
    }

    public DraleroApiException$XZF10PinPadException() {
        super();
    }


    public byte getErrorId() {
        return errorId;
    }

    @Override
    public void printStackTrace() {
        // Integer.toHexString sign-extends a negative byte, so -1 prints as ffffffff.
        System.err.println("An exception occurs by device : " + errorId + "  , The error id is  0x"
                + Integer.toHexString(errorId) + " ,please refer to error list");
        super.printStackTrace();

    }
}
