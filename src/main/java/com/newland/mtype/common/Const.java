/*
 * Holds constants in a class that cannot be instantiated.
 */
package com.newland.mtype.common;

import com.newland.mtype.DeviceType;

/**
 * 常量
 */
public final class Const {

	private Const() {
	}

	/**
	 * 设备上报的两字节产品号。各型号的产品号不在本工程中：这里以型号在 DeviceType 中的位置（从 1 起）为产品号
	 */
	public static final class PidLists {
		/**
		 * Each id is computed from an ordinal once, when the class is initialized.
		 */
		public static final byte[] ME30 = pid(DeviceType.ME30);
		public static final byte[] ME31 = pid(DeviceType.ME31);
		public static final byte[] ME11 = pid(DeviceType.ME11);
		public static final byte[] IM81 = pid(DeviceType.IM81);
		public static final byte[] ME30C = pid(DeviceType.ME30C);
		public static final byte[] ME30S = pid(DeviceType.ME30S);
		public static final byte[] ME31_NEW = pid(DeviceType.ME31_NEW);

		private PidLists() {
		}

		private static byte[] pid(DeviceType type) {
			// ME30 has ordinal 0, giving {0x00, 0x01}, and ME31_NEW has ordinal 6, giving {0x00,
			// 0x07}. The high byte is always 0, so this holds only while DeviceType keeps fewer
			// than 256 constants before ME31_NEW.
			return new byte[]{0, (byte) (type.ordinal() + 1)};
		}
	}
}
