/*
 * Tests DeviceErrorHandler's mapping between int codes and exception classes. It covers the fixed
 * codes -1 to -6 and device codes built from an error id and a device byte. Unmapped codes fall
 * back to DeviceUnkownException, and codes of 0 or more throw nothing.
 */
package com.dralero.dev.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DeviceErrorHandlerTest {

	private static DeviceBaseException thrown(int code) {
		try {
			DeviceErrorHandler.throwException(code);
		} catch (DeviceBaseException e) {
			return e;
		}
		fail("no exception for " + code);
		// Unreachable after fail, but the method must still return a value.
		return null;
	}

	@Test
	public void fixedCodesMapToTheirClassesAndBack() {
		Class<?>[] classes = { DeviceUnkownException.class, TimeOutException.class, DeviceBusyException.class,
				DeviceServiceInitException.class, DeviceNotFoundException.class, DeviceArgsException.class };
		for (int i = 0; i < classes.length; i++) {
			// i = 0 gives code -1 for DeviceUnkownException, up to i = 5 giving -6 for
			// DeviceArgsException.
			DeviceBaseException e = thrown(-1 - i);
			assertSame(classes[i], e.getClass());
			assertEquals(-1 - i, e.getErrorId());
		}
	}

	@Test
	public void deviceCodesBuildTheDeviceException() throws Exception {
		// -33039 is -((0x81 << 8) | 0x0F): error id 0x81 sits in the high byte and device 0x0F in
		// the low byte.
		DeviceBaseException e = thrown(-33039);
		assertSame(BarCodeException.class, e.getClass());
		assertEquals(0x81, e.getErrorId());
		assertEquals(-33039, DeviceErrorHandler.exceptionToCode(e));

		int psam1 = new PSAMCard1Exception((short) 5).getErrorCode();
		e = thrown(psam1);
		assertSame(PSAMCard1Exception.class, e.getClass());
		assertEquals("PSAM卡1错误：5", DeviceErrorHandler.getErrorReson(psam1));

		// A device id above 127 is a negative byte key in the map.
		e = thrown(new SerialPortException.SerialPort2Exception((short) 2).getErrorCode());
		assertSame(SerialPortException.SerialPort2Exception.class, e.getClass());

		e = thrown(new PrinterException(PrinterException.PRINTER_STATE_NOPAPER).getErrorCode());
		assertEquals("打印机缺纸", e.getErrorReason());
	}

	@Test
	public void unmappedCodesAreUnknownAndNonNegativeCodesPass() throws Exception {
		assertSame(DeviceUnkownException.class, thrown(-7).getClass());
		// Same error id 0x81 but device 9, which has no class, so it falls back.
		assertSame(DeviceUnkownException.class, thrown(-((0x81 << 8) | 9)).getClass());
		DeviceErrorHandler.throwException(0);
		DeviceErrorHandler.throwException(3);
		assertEquals("", DeviceErrorHandler.getErrorReson(0));
		try {
			DeviceErrorHandler.throwException((byte) 9, (short) 3);
			fail("no exception for an unmapped device");
		} catch (DeviceIndicationException e) {
			// -((3 << 8) | 9) is -777, meaning error 3 on device 9.
			assertEquals(-((3 << 8) | 9), e.getErrorCode());
		}
	}
}
