/*
 * Identity card reader error on device id 0, with three error ids of its own starting just above
 * USER_ERROR_ID_START and a fixed text for each.
 */
package com.dralero.dev.error;

/**
 * 身份证异常，继承设备设指示异常
 *
 */
public class IDCardException extends DeviceIndicationException {

    private static final long serialVersionUID = -58970261665358686L;

    /**
     * 身份证读取取消
     */
    public static final short EXP_IDCARD_READ_CANCLE = USER_ERROR_ID_START + 0x1;
    /**
     * 身份证读取失败
     */
    public static final short EXP_IDCARD_READ_FAILED = USER_ERROR_ID_START + 0x2;
    /**
     * 身份证读取超时
     */
    public static final short EXP_IDCARD_READ_TIMEOUT = USER_ERROR_ID_START + 0x3;

    /**
     * DeviceErrorHandler maps device id 0 to SystemDevException, so a packed code from this class
     * decodes to that class rather than back to this one.
     */
    public IDCardException(short errorId) {
        super((byte) 0, errorId);
    }

    @Override
    public String getErrorReason() {

        String errStr = "";

        switch (this.mErrorId) {
            case EXP_IDCARD_READ_FAILED:
                errStr = "读卡失败";
                break;
            case EXP_IDCARD_READ_CANCLE:
                errStr = "读卡取消";
                break;
            case EXP_IDCARD_READ_TIMEOUT:
                errStr = "读卡超时";
                break;

            // Any other id falls back to a text that shows the number.
            default:
                errStr = "身份证读取错误：" + getErrorId();
                break;
        }

        return errStr;
    }

}
