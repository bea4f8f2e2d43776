/*
 * Converts between device exceptions and int error codes in both directions. Codes -1 to -6 stand
 * for general faults. Other negative codes pack a device id and an error id in the way
 * DeviceIndicationException encodes them, and sDeviceMap names the exception class to build for
 * each device id. throwException(int) decodes a code and throws the matching exception, and
 * getErrorReson reuses it to obtain a text.
 */
package com.dralero.dev.error;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 *	error异常处理
 *
 */
public class DeviceErrorHandler {

	public final static int ERROR_UNKOWN = -1;
	public final static int ERROR_TIMEOUT = -2;
	public final static int ERROR_DEVICE_BUSY = -3;
	public final static int ERROR_SERVICE_NOT_INIT = -4;
	public final static int ERROR_SERVICE_NOT_FOUND = -5;
	public final static int ERROR_ARGS = -6;

	/**
	 * 设备名称映射集合
	 */
	@SuppressLint("UseSparseArrays")
    public final static HashMap sDeviceMap = new HashMap();
	static {
		// Keys are boxed as Byte, so every lookup must pass a byte as well; an int key would box
		// to Integer and never match. Classes are stored by name and built by reflection through a
		// constructor that takes a short.
		sDeviceMap.put((byte) 0, SystemDevException.class.getName());//身份证异常同设备服务异常
		sDeviceMap.put((byte) 1, PinpadException.class.getName());
		sDeviceMap.put((byte) 2, MagCardException.class.getName());
		sDeviceMap.put((byte) 3, ICCardException.class.getName());
		sDeviceMap.put((byte) 4, PSAMCard1Exception.class.getName());
		sDeviceMap.put((byte) 5, PSAMCard2Exception.class.getName());
		sDeviceMap.put((byte) 6, PSAMCard3Exception.class.getName());
		sDeviceMap.put((byte) 7, PrinterException.class.getName());
		sDeviceMap.put((byte) 8, RFCardException.class.getName());
		sDeviceMap.put((byte) 14, Memory4442CardException.class.getName());
		sDeviceMap.put((byte) 15, BarCodeException.class.getName());
		sDeviceMap.put((byte) 17, Memory102CardException.class.getName());
		sDeviceMap.put((byte) -127, SerialPortException.SerialPort1Exception.class.getName());
		sDeviceMap.put((byte) -126, SerialPortException.SerialPort2Exception.class.getName());
	}

	/**
	 * 将异常转换为错误码
	 *
	 * @param e
	 * @return 错误码
	 */
	public static int exceptionToCode(DeviceBaseException e) {
		// The first matching type wins. An exception of none of the listed types gives
		// ERROR_UNKOWN, and a device error gives its packed code from getErrorCode.
		int code = ERROR_UNKOWN;
		if (e instanceof TimeOutException) {
			code = ERROR_TIMEOUT;
		} else if (e instanceof DeviceBusyException) {
			code = ERROR_DEVICE_BUSY;
		} else if (e instanceof DeviceServiceInitException) {
			code = ERROR_SERVICE_NOT_INIT;
		} else if (e instanceof DeviceNotFoundException) {
			code = ERROR_SERVICE_NOT_FOUND;
		} else if (e instanceof DeviceArgsException) {
			code = ERROR_ARGS;
		} else if (e instanceof DeviceIndicationException) {
			code = ((DeviceIndicationException) e).getErrorCode();
		}

		return code;
	}

	/**
	 * 根据错误码返回错误原因描述字串
	 *
	 * @param errorId
	 * @return
	 */
	public static String getErrorReson(int errorId) {
		// throwException(int) returns without throwing for codes of zero or more, so those codes
		// yield an empty string. For a negative code, the reason of the thrown exception is
		// returned.
		try {
			throwException(errorId);
		} catch (DeviceBaseException e) {
			return e.getErrorReason();
		}
		return "";
	}

	/**
	 * 根据className反射实例化对象
	 *
	 * @param className	类名(全路径)
	 * @return
	 * @throws Exception
	 */
	private static Object newInstance(String className, short errorId) throws Exception {
		// Needs a public constructor that takes a short. A null or unknown name, a missing
		// constructor or a failing constructor each reach the caller as an exception.
		Class<?> cls = Class.forName(className);
		Constructor<?> constructor = cls.getConstructor(new Class[] { short.class });
		return constructor.newInstance(errorId);
	}

	/**
	 * 抛出异常
	 *
	 * @param deviceId
	 * @param errorId
	 * @throws DeviceIndicationException
	 */
	public static void throwException(byte deviceId, short errorId) throws DeviceIndicationException {
		try {
			// The built instance is thrown inside the try so that both it and any reflection
			// failure land in one catch, which tells them apart. An unmapped device id fails here
			// and leads to a plain DeviceIndicationException carrying the same ids.
			throw (Exception) newInstance(getDeviceClassName(deviceId), errorId);
		} catch (Exception e) {
			if (e instanceof DeviceBaseException) {//服务已知基异常
				throw (DeviceIndicationException) e;
			} else {//设备不在映射中时抛出通用设备异常
				e.printStackTrace();
				throw new DeviceIndicationException(deviceId, errorId);
			}
		}
	}

	/**
	 * 更据错误码抛出异常
	 *
	 * @param errorCode
	 * @throws DeviceBaseException
	 */
	public static void throwException(int errorCode) throws DeviceBaseException {
		if (errorCode >= 0) {
			return;
		}

		switch (errorCode) {
			case ERROR_ARGS: {
				throw new DeviceArgsException();
			}

			case ERROR_SERVICE_NOT_FOUND: {
				throw new DeviceNotFoundException();
			}

			case ERROR_SERVICE_NOT_INIT: {
				throw new DeviceServiceInitException();
			}

			case ERROR_DEVICE_BUSY: {
				throw new DeviceBusyException();
			}

			case ERROR_TIMEOUT: {
				throw new TimeOutException();
			}

			case ERROR_UNKOWN: {
				throw new DeviceUnkownException();
			}

			default: {
				// Example: -33039 (-0x810F) negates to 0x810F, which gives device 15 and error
				// 0x81, so a BarCodeException(0x81) is thrown. A code whose error part is zero,
				// such as -7, is treated as unknown. So is one whose error part exceeds 0x7FFF,
				// because it becomes negative as a short.
				int deviceId = DeviceIndicationException.getDeviceId(errorCode);
				int errorId = DeviceIndicationException.getErrorId(errorCode);

				if (errorId > 0 && sDeviceMap.containsKey((byte) deviceId)) {
					// 按设备反射实例化对应异常
					try {
						throw (Exception) newInstance(getDeviceClassName((byte) deviceId), (short) errorId);
					} catch (Exception ex) {
						if (ex instanceof DeviceBaseException) {//服务已知基异常
							throw (DeviceBaseException) ex;
						}
						else {//不存在后，抛出未知异常
							throw new DeviceUnkownException();
						}
					}
				} else {
					// 其它未知异常
					throw new DeviceUnkownException();
				}
			}
		}
	}

	private static String getDeviceClassName(byte deviceId){
		// A missing key and an empty name both give null, which then makes Class.forName fail
		// inside newInstance.
		String className = (String) sDeviceMap.get(deviceId);
		if(TextUtils.isEmpty(className)){
			return null;
		}
		return className;
	}
}
