/*
 * Holds the fixed name strings of the device services, one constant per device kind. A manager
 * puts one of them in the bName of its DeviceName annotation, and AbstractDeviceManager passes
 * that bName to ServiceManager.getService to find the service's binder. Each value therefore has
 * to match the name under which the service registered itself.
 */
package com.dralero.dev;

public class DeviceService {
	// #############################################################
	// define the constant name of all device
	// #############################################################
	public static final String IDCARD_BASE_SERVICE_NAME = "dralero_idcard_base_service";
	public static final String OLED_BASE_SERVICE_NAME = "dralero_oled_base_service";
	public static final String DEVICE_BASE_SERVICE_NAME = "dralero_device_base_service";
	public static final String DEVICE_BASE_LOCAL_SERVICE_NAME = "dralero_local_device_base_service";
	public static final String DEVICE_MAGCARD_SERVICE_NAME = "dralero_device_magcard";
	public static final String DEVICE_PRINTER_SERVICE_NAME = "dralero_device_printer";
	public static final String DEVICE_ICCARD_SERVICE_NAME = "dralero_device_iccard";
	public static final String DEVICE_RFCARD_SERVICE_NAME = "dralero_device_rfcard";
	public static final String DEVICE_PSAMCARD1_SERVICE_NAME = "dralero_device_psamcard1";
	public static final String DEVICE_PSAMCARD2_SERVICE_NAME = "dralero_device_psamcard2";
	public static final String DEVICE_PINPAD_SERVICE_NAME = "dralero_device_pinpad";
	public static final String DEVICE_SYSTEM_SERVICE_NAME = "dralero_device_system";
	/**
	 * BarCodeManager looks this exact string up, spelling included, so changing it breaks the
	 * binder lookup unless the service registers under the new name too.
	 */
	public static final String DEVICE_BARCODE_SERVICE_NAME = "dralero_device_bardcode";
	public static final String DEVICE_SERIAL1_SERVICE_NAME = "dralero_device_serial1";
	public static final String DEVICE_SERIAL2_SERVICE_NAME = "dralero_device_serial2";
	public static final String DEVICE_EMV_SERVICE_NAME = "dralero_device_emv";
	public static final String DEVICE_OLED_SERVICE_NAME = "dralero_device_oled_service";
	public static final String DEVICE_IDCARD_SERVICE_NAME = "dralero_device_idcard_service";
	public static final String DEVICE_EXTERNALPINPAD_SERVICE_NAME = "dralero_device_externalpinpad_service";
	public static final String DEVICE_MEMORYCARD_4442_SERVICE_NAME = "dralero_device_memorycard_4442_service";
	/**
	 * These are plain names; nothing here checks that a service for each one exists.
	 */
	public static final String DEVICE_MEMORYCARD_102_SERVICE_NAME = "dralero_device_memorycard_102_service";

}
