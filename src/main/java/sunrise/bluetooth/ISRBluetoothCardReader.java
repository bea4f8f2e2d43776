/*
 * Declares the operations of a Bluetooth card reader: setting server addresses, registering a
 * device by MAC, reading an identity card asynchronously or synchronously with or without
 * decryption, raw card access through power-on, APDU transmit and power-off, and reading or
 * writing SIM data.
 */
package sunrise.bluetooth;

import com.renletro.icardreader.model.IdentityCardZ;

public interface ISRBluetoothCardReader
{
	public abstract void setTheServer(final String serverAddress,
			final int serverPort, final String siServerAddress, final int siServerPort);

	public abstract boolean registerBlueCard(String mac);

	public abstract void readCard();

	public abstract void readCardWithoutDecrypt();

	public abstract IdentityCardZ readCardSync();

	public abstract IdentityCardZ readCardSyncWithoutDecrypt();

	public abstract String getServerAddress();

	public abstract int getServerPort();

	public abstract boolean cardPowerOn();

	public abstract byte[] transmitCard(byte[] apdu);

	public abstract void cardPowerOff();

	/**
	 * 读取SimICCID
	 * 
	 * @param iccid
	 *            存放ICCID的缓冲区
	 * @return 0或1为卡类型，-1失败
	 */
	public abstract int readSimICCID(byte[] iccid);

	public abstract boolean writeSimCard(String imsi, String sms);
}
