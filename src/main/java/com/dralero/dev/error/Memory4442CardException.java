/*
 * Memory 4442 card error on device id 14, which DeviceErrorHandler maps back to this class.
 */
package com.dralero.dev.error;

public class Memory4442CardException extends DeviceIndicationException {

    private static final long serialVersionUID = 5609543998278347822L;

    public Memory4442CardException(short errorId) {
        super((byte) 14, errorId);
    }

    @Override
    public String getErrorReason() {

        String errStr = "";

        // Only the default branch exists, so each error id yields one generic text followed by its
        // number.
        switch (this.mErrorId) {

            default:

                errStr = "Memory4442卡错误：" + getErrorId();
                break;
        }

        return errStr;
    }

}
