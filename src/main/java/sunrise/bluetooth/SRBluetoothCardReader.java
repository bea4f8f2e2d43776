/*
 * Connects to a Bluetooth reader by MAC address through an IdCardReaderDriver, and supplies the
 * base class's driver read step. The driver is built from the inherited card listener, retry
 * policy and managerInfo. The read step records the reader's serial in managerInfo before reading
 * with the given timeout. Card power and APDU calls go straight to the driver, and each turns an
 * IOException into a log line plus false, null or nothing.
 */
package sunrise.bluetooth;

import android.content.Context;

import com.renletro.reader.AppLog;
import com.renletro.reader.CardInfoListener;
import com.renletro.reader.IdCardReaderDriver;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderStateListener;
import com.renletro.reader.ReaderUtil;

import java.io.IOException;

import sunrise.SRCardReader;

/**
 * 蓝牙(SPP)身份证阅读器入口; 每次读卡结束后驱动断开连接, 再次读卡前须重新 registerBlueCard
 */
public class SRBluetoothCardReader extends SRCardReader implements ISRBluetoothCardReader {
	private final IdCardReaderDriver driver;

	public SRBluetoothCardReader(Context context, ManagerInfo managerInfo, CardInfoListener listener,
			ReaderStateListener stateListener) {
		super(context, managerInfo, listener);
		driver = new IdCardReaderDriver(ReaderUtil.getDeviceSerial(context), cardListener, stateListener,
				retryPolicy, managerInfo);
	}

	/** 读卡驱动, 用于阅读器序列号、电量、阅读器信息等 */
	public IdCardReaderDriver getDriver() {
		return driver;
	}

	public boolean registerBlueCard(String mac) {
		// Only a connect code of 0 counts as success, and every other code gives false.
		return driver.connect(mac) == 0;
	}

	/**
	 * 先读阅读器序列号, 再由驱动读卡
	 */
	@Override
	protected int readWithDriver(long timeout) {
		try {
			String sn = driver.getReaderSerial();
			// A null serial leaves managerInfo as it was, and the read still goes on.
			if (sn != null) {
				managerInfo.setReaderSN(sn);
				managerInfo.deviceSn(sn);
			}
			return driver.readWithTimeout(timeout);
		} catch (IOException e) {
			AppLog.errorTagged("SRBluetoothCardReader", e.getMessage());
			// -2 stands for an I/O failure in either the serial read or the card read.
			return -2;
		}
	}

	public boolean cardPowerOn() {
		try {
			driver.cardPowerOn();
			return true;
		} catch (IOException e) {
			AppLog.errorTagged("SRBluetoothCardReader", e.getMessage());
			return false;
		}
	}

	public byte[] transmitCard(byte[] apdu) {
		try {
			return driver.transmitApdu(apdu);
		} catch (IOException e) {
			AppLog.errorTagged("SRBluetoothCardReader", e.getMessage());
			return null;
		}
	}

	public void cardPowerOff() {
		try {
			driver.cardPowerOff();
		} catch (IOException e) {
			AppLog.errorTagged("SRBluetoothCardReader", e.getMessage());
		}
	}
}
