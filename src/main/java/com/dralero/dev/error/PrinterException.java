/*
 * Turns a printer status word, passed up with code 7, into a single error. The constructor keeps
 * only the highest-priority flag bit that is set, and getErrorReason maps that one flag to its
 * message.
 */
package com.dralero.dev.error;

public class PrinterException extends DeviceIndicationException {

	private static final long serialVersionUID = 1L;
	public static final short PRINTER_STATE_NORMAL = 0x0000;
	public static final short PRINTER_STATE_OTHER = (short) 0x0088;
	public static final short PRINTER_STATE_HOT = 16;
	public static final short PRINTER_STATE_NOPAPER = 32;
	public static final short PRINTER_STATE_HIGHTEMP = 8;
	public static final short PRINTER_STATE_LOW_POWER = 4;

	public PrinterException(short errorId) {
		super((byte) 7, errorId);
		/*
		 * 必须优先处理异常状态，然后正常状态 Bit 4――卡头过热标志 Bit 5――打印机缺纸标志 Bit 3
		 * ――打印机过热标志 Bit 2――打印机电压过低标志
		 */
		if ((errorId & PRINTER_STATE_HOT) != 0) {
			// The order of these checks sets the priority. Status 0x30 has bits 4 and 5 set, so it
			// becomes 16 and the no-paper bit is dropped. Status 0x24 becomes 32. If none of the
			// four bits is set, the id is left as the superclass constructor stored it.
			mErrorId = PRINTER_STATE_HOT;
		} else if ((errorId & PRINTER_STATE_HIGHTEMP) != 0) {
			mErrorId = PRINTER_STATE_HIGHTEMP;
		} else if ((errorId & PRINTER_STATE_NOPAPER) != 0) {
			mErrorId = PRINTER_STATE_NOPAPER;
		} else if ((errorId & PRINTER_STATE_LOW_POWER) != 0) {
			mErrorId = PRINTER_STATE_LOW_POWER;
		}
	}

	@Override
	public String getErrorReason() {
		String reason = "";
		switch (getErrorId()) {
		case PRINTER_STATE_LOW_POWER:
			reason = "打印机电量过低";
			break;
		case PRINTER_STATE_HIGHTEMP:
			reason = "打印机过热";
			break;
		case PRINTER_STATE_HOT:
			reason = "打印机高温";
			break;
		case PRINTER_STATE_NOPAPER:
			reason = "打印机缺纸";
			break;

		// Reached when the constructor matched none of the four flag bits.
		default:
			reason = "打印机错误：" + getErrorId();
		}
		return reason;

	}

}
