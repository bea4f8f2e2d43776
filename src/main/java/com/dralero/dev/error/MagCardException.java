/*
 * Magnetic stripe card error on device id 2, which DeviceErrorHandler maps back to this class.
 */
package com.dralero.dev.error;

/**
 * 磁条卡异常，继承设备设指示异常
 *
 */
public class MagCardException extends DeviceIndicationException {

    private static final long serialVersionUID = -58970261665358686L;

    /**	刷卡过程取消		 */
    public final static short EXP_MAGCARD_CANCELED = USER_ERROR_ID_START + 1;
    /**	刷卡失败		 */
    public final static short EXP_MAGCARD_SWIP_FAILED = USER_ERROR_ID_START + 2;

    public MagCardException(short errorId) {
        super((byte) 2, errorId);
    }

    @Override
    public String getErrorReason() {

        String errStr = "";

        // Ids 0x81 and 0x82, one and two above USER_ERROR_ID_START, get fixed texts; every other
        // id gets a text that includes the number.
        switch (this.mErrorId) {
            case EXP_MAGCARD_CANCELED:
                errStr = "刷卡被取消";
                break;
            case EXP_MAGCARD_SWIP_FAILED:
                errStr = "刷卡失败";
                break;

            default:
                errStr = "磁条卡错误：" + getErrorId();
                break;
        }

        return errStr;
    }

}
