/*
 * Base for serial port errors; it passes a device id and an error id straight up. getErrorReason
 * turns -110 and -1 into fixed texts and any other id into its decimal number. The two nested
 * subclasses, with device ids -127 and -126, put their port's prefix in front of that text.
 */
package com.dralero.dev.error;

public abstract class SerialPortException extends DeviceIndicationException {

	private static final long serialVersionUID = 4467948701092148067L;

	public SerialPortException(byte devId, short errorId) {
		super(devId, errorId);
	}

	@Override
	public String getErrorReason() {
		String reason = "";
		switch (getErrorId()) {
		case -110:
			reason = "打开失败";
			break;
		case -1:
			reason = "串口已关闭或未打开";
			break;

		default:
			reason = String.valueOf(getErrorId());
		}
		return reason;
	}

	public static class SerialPort1Exception extends SerialPortException {

		private static final long serialVersionUID = 2651239369633177805L;

		public SerialPort1Exception(short errorId) {
			super((byte) -127, errorId);
		}

		@Override
		public String getErrorReason() {
			// With id -1 this gives the port-1 prefix followed by the closed-or-unopened text.
			return "串口1错误：" + super.getErrorReason();
		}

	}

	public static class SerialPort2Exception extends SerialPortException {

		private static final long serialVersionUID = -2062459329507510017L;

		public SerialPort2Exception(short errorId) {
			super((byte) -126, errorId);
		}

		@Override
		public String getErrorReason() {
			return "串口2错误：" + super.getErrorReason();
		}

	}

}
