/*
 * Reports system device errors with code 0. The constants name upgrade outcomes from 0, success,
 * to 11, but getErrorReason prints only a generic prefix and the number, not these names.
 */
package com.dralero.dev.error;

public class SystemDevException extends DeviceIndicationException {

	private static final long serialVersionUID = 1L;
	public static final short UPGRADE_SUCCESS = 0;
	public static final short UPGRADE_FAILED_FILE_NOT_FOUND = 1;
	public static final short UPGRADE_FAILED_FILE_NOT_READABLE = 2;
	public static final short UPGRADE_FAILED_IO_ERROR = 3;
	public static final short UPGRADE_FAILED_NOTIFY_ERROR = 4;
	public static final short UPGRADE_FAILED_AUTH_ERROR = 5;
	public static final short UPGRADE_FAILED_ERASE_ERROR = 6;
	public static final short UPGRADE_FAILED_WRITE_ERROR = 7;
	public static final short UPGRADE_FAILED_READ_ERROR = 8;

	public static final short UPGRADE_FAILED_CHECK_WRITE_ERROR = 9;
	/**
	 * 升级结果的校验错误
	 */
	public static final short UPGRADE_FAILED_VERIFY_ERROR = 10;

	public static final short UPGRADE_FAILED_REBOOT_ERROR = 11;

	public SystemDevException(short errorId) {
		super((byte) 0, errorId);
	}

	@Override
	public String getErrorReason() {
		// So id 10, the verify failure, shows only as the prefix followed by 10.
		return "系统设备错误：" + getErrorId();
	}

}
