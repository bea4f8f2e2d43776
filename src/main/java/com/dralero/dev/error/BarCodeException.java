/*
 * Barcode scanner error fixed to device id 15, the key that DeviceErrorHandler maps to this class,
 * so its packed codes decode back into it.
 */
package com.dralero.dev.error;

/**
 * 二维码异常，继承设备设指示异常
 *
 */
public class BarCodeException extends DeviceIndicationException {

	private static final long serialVersionUID = 1L;

	/**	扫码过程被取消	 */
	public static final short EXP_BARCODE_CANCELED = 0x81;

	/**	扫码失败	 */
	public static final short EXP_BARCODE_FAILED= 0x82;

	public BarCodeException(short errorId) {
		super((byte) 15, errorId);
	}

	/**
	 * Ids 0x81 and 0x82 get fixed texts; any other id gets a generic text followed by the number.
	 */
	@Override
	public String getErrorReason() {
		String msg;
		switch (mErrorId){
			case EXP_BARCODE_CANCELED:
				msg = "扫码被取消";
				break;

			case EXP_BARCODE_FAILED:
				msg = "扫码失败";
				break;

			default:
				msg = "扫码设备错误：" + getErrorId();
				break;
		}

		return msg;
	}
}
