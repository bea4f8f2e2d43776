/*
 * Device error carrying a device id and an error id, which it packs into one negative int and
 * unpacks again. DeviceErrorHandler relies on this encoding in both directions, and subclasses fix
 * the device id.
 */
package com.dralero.dev.error;

/**
 * 设备服务设备指定异常，用于抛出设备错误<br>
 * <br>
 *
 */
public class DeviceIndicationException extends DeviceBaseException {

	protected byte mDeviceId;

	protected short mErrorId;

	/**	用户自定义错误ID的开始值		 */
	protected final static short USER_ERROR_ID_START = 0x80;

	private static final long serialVersionUID = 1218905775878782539L;

	/**	设备忙错误	 */
	public final static byte DEVICE_BUSY_ERR = -127;
	/**	设备超时错误	 */
	public final static byte DEVICE_TIME_OUT_ERR = -121;
	/**	未初始化错误	 */
	public final static byte DEVICE_NOT_INIT_ERR = -111;
	/**	打开设备错误	 */
	public final static byte DEVICE_OPEN_ERR = -110;
	/**	唤醒设备错误	 */
	public final static byte DEVICE_WAKE_UP_ERR = -109;

	public DeviceIndicationException(String message) {
		super(message);
	}

	public DeviceIndicationException(byte deviceId, short errorId) {
		mDeviceId = deviceId;
		mErrorId = errorId;
	}

	public DeviceIndicationException(int errorCode) {
		// Undoes getErrorCode: after negation, the low byte is the device id and the next 16 bits
		// are the error id. The static getDeviceId and getErrorId methods build a throwaway
		// instance to decode a code this way.
		errorCode = -errorCode;
		mDeviceId = (byte) (errorCode & 0xFF);
		mErrorId = (short) ((errorCode >> 8) & 0xFFFF);
	}

	public int getErrorCode() {
		// Example: device 3 with error 0x81 gives -(0x8100 | 0x03) = -33027. Masking with 0xFF
		// keeps a negative device id such as -127 inside one byte.
		return -((mErrorId << 8) & 0xFFFF00 | mDeviceId & 0xFF);
	}

	public static byte getDeviceId(int errorCode) {
		return new DeviceIndicationException(errorCode).getDeviceId();
	}

	public static short getErrorId(int errorCode) {
		return (short) new DeviceIndicationException(errorCode).getErrorId();
	}

	public byte getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(byte mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	@Override
	public int getErrorId() {
		return mErrorId;
	}

	public void setErrorId(short mErrorId) {
		this.mErrorId = mErrorId;
	}

	@Override
	public void printStackTrace() {
		System.err.println("Device inidication exception, [Device:" + mDeviceId + " | Error:" + mErrorId + "]");
		super.printStackTrace();
	}

	@Override
	public String getErrorReason() {
		return "DeviceIndicationException 异常";
	}


}
