/*
 * Gives this layer its own PIN pad version bean, filled from a device-layer PINPadVersion by
 * serialising it into a pooled Parcel and reading it back.
 */
package com.dralero.mid.bean;

import android.os.Parcel;

import com.dralero.dev.pinpad.PINPadVersion;

/**
 * 密码键盘版本信息：即设备层的PINPadVersion
 */
public class PINPadUtil$GetPINPadVersion extends PINPadVersion {

	public PINPadUtil$GetPINPadVersion() {
	}

	/**
	 * 复制设备层的版本信息（按其Parcel顺序读出六个字段）
	 */
	public PINPadUtil$GetPINPadVersion(PINPadVersion version) {
		Parcel p = Parcel.obtain();
		try {
			version.writeToParcel(p, 0);
			// Without rewinding, the reads would start at the end of the written data.
			p.setDataPosition(0);
			setBootHardVer(p.createByteArray());
			setBootSoftVer(p.createByteArray());
			setBootBuildTime(p.createByteArray());
			setAppHardVer(p.createByteArray());
			setAppSoftVer(p.createByteArray());
			setAppBuildTime(p.createByteArray());
		} finally {
			// Returns the Parcel to the pool even when a read throws.
			p.recycle();
		}
	}
}
