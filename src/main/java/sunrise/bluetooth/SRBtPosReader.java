/*
 * Drives a Bluetooth SPP card reader for SIM and bank cards and hands itself to SimCardManager as
 * its CardEventListener, whose transmitCard and cardPowerOff relay to the reader. registerBluePos
 * connects by MAC and sets the registered flag. Most query and write methods check that flag,
 * power the card on, run one SimCardManager operation and then call closedReader, which clears the
 * flag, so registerBluePos is needed again before the next such call. Another group skips the flag
 * check and only calls cardPowerOff, leaving registration in place.
 */
package sunrise.bluetooth;

import android.content.Context;
import android.util.Log;

import com.renletro.ba.HexUtil2;
import com.renletro.icardreader.model.IDReadCardInfo;
import com.renletro.nfcreader.CardEventListener;
import com.renletro.nfcreader.SimCardManager;
import com.renletro.reader.SppReader;

/**
 * 蓝牙POS读卡器
 */
public class SRBtPosReader implements CardEventListener {
	private SppReader reader;
	private String tag = this.getClass().getName();
	/**
	 * Set only by registerBluePos and cleared by closedReader; the guarded methods refuse to run
	 * while it is false.
	 */
	private boolean registered = false;

	public SRBtPosReader(Context ctx) {
		reader = new SppReader(ctx);
	}

	public boolean registerBluePos(String mac) {
		registered = reader.connect(mac);
		return registered;
	}

	public boolean cardPowerOn() {
		// power+
		boolean ret = reader.resetCard();
		return ret;
	}

	@Override
	public byte[] transmitCard(byte[] command) {
		// The command goes to the reader as hex text, and the hex reply is converted back to
		// bytes; both are logged.
		String cmd = HexUtil2.bytesToHex(command, 0, 0, command.length);
		String apdu = "";
		apdu = reader.transmit(cmd);
		Log.d(tag, cmd + "\n" + apdu);
		return HexUtil2.hexToBytes(apdu);
	}

	@Override
	public void cardPowerOff() {
		reader.startDiscovery();
	}

	/**
	 * 读手机IC卡卡号
	 * 
	 * @return 卡号
	 */
	public String readMobileICCardSN() {
		String ret = "";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager cardManager = new SimCardManager(this);
		ret = cardManager.readMobileCardSM();
		cardPowerOff();
		// A "-1" from the first read triggers a second attempt with readMobileCardSMHb after
		// powering the card on again; a failed power-on returns "-2".
		if (ret.equals("-1")) {
			if (!cardPowerOn()) {
				return "-2";
			}
			ret = cardManager.readMobileCardSMHb();
			cardPowerOff();
		}
		return ret;
	}

	/**
	 * 读取手机卡中存储的信息
	 * 
	 * @return 成功则返回组好串的信息，否则返回错误码
	 */
	public String readMobileCardInfo() {
		String ret = "";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager cardManager = new SimCardManager(this);
		ret = cardManager.readMobileCardInfo();
		cardPowerOff();
		return ret;
	}

	/**
	 * 将数据写入到SIM卡
	 * 
	 * @param data
	 *            数据内容
	 * @return 写入成功返回成功，否则返回错误码
	 */
	public String writeMobileCard(String data) {
		String ret = "";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager cardManager = new SimCardManager(this);
		ret = cardManager.writeMobileCard(data);
		cardPowerOff();
		return ret;
	}

	public String queryImsi() {
		try {
			if (!registered) {
				return IDReadCardInfo.RES_CARD_NO_DERVICE;
			}

			if (!cardPowerOn()) {
				return IDReadCardInfo.RES_CARD_FAILED;
			}

			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.queryImsi();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every return path, so the reader must be registered again before the next
			// guarded call.
			closedReader();
		}
		return "-1";

	}

	public String queryUsimNo() {
		try {
			if (!registered) {
				return IDReadCardInfo.RES_CARD_NO_DERVICE;
			}

			if (!cardPowerOn()) {
				return IDReadCardInfo.RES_CARD_FAILED;
			}

			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.queryUsimNo();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		return "-1";
	}

	public String queryPhoneNumber() {
		try {
			if (!registered) {
				return IDReadCardInfo.RES_CARD_NO_DERVICE;
			}

			if (!cardPowerOn()) {
				return IDReadCardInfo.RES_CARD_FAILED;
			}

			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.queryPhoneNumber();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		return "-1";
	}

	public int writeIMSI(String imsi) {
		try {
			if (!registered) {
				return Integer.parseInt(IDReadCardInfo.RES_CARD_NO_DERVICE);
			}

			if (!cardPowerOn()) {
				return Integer.parseInt(IDReadCardInfo.RES_CARD_FAILED);
			}
			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.writeImsi(imsi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		// 0 is returned only when an exception was caught.
		return 0;
	}

	/**
	 * Unlike writeIMSI it does not call closedReader, so registration survives for the
	 * writeMSGNumber call that writeSimCard makes next.
	 */
	private int writeIMSItoUnicom(String imsi) {
		try {
			if (!registered) {
				Log.e(tag, "未连接写卡器");
				return Integer.parseInt(IDReadCardInfo.RES_CARD_NO_DERVICE);
			}

			if (!cardPowerOn()) {
				Log.e(tag, "上电失败");
				return Integer.parseInt(IDReadCardInfo.RES_CARD_FAILED);
			}
			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.writeImsi(imsi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 写短信中心号码
	 * 
	 * @param sms
	 *            短信中心号码
	 * @param cardType
	 *            卡类型
	 */
	public int writeMSGNumber(String sms, byte cardType) {
		try {
			if (!registered) {
				Log.e(tag, "未连接写卡器");
				return Integer.parseInt(IDReadCardInfo.RES_CARD_NO_DERVICE);
			}

			if (!cardPowerOn()) {
				Log.e(tag, "上电失败");
				return Integer.parseInt(IDReadCardInfo.RES_CARD_FAILED);
			}
			SimCardManager cardManager = new SimCardManager(this);
			return cardManager.writeMsgNumberDefault(sms, cardType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		return 0;
	}

	/**
	 * 关闭阅读器并重置连接状态
	 */
	public void closedReader() {
		System.out.println("关闭阅读器");
		try {
			// A failure to stop discovery is printed, and the flag is still cleared.
			reader.stopDiscovery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		registered = false;
	}

	/**
	 * 写卡
	 * 
	 * @return 成功返回"0"，否则返回错误码
	 */
	public String writeScaleCard(String orderKey, String imsi, String iccid,
			String sms) {
		try {
			if (!registered) {
				return "-3";
			}
			if (!cardPowerOn()) {
				return "-3";
			}
			SimCardManager cardManager = new SimCardManager(this);

			String result = cardManager.insertCard(orderKey, imsi, iccid, sms);
			Log.d("DEBUG", result + "");
			if ("0".equals(result)) {
				return "0";
			}

			// A non-zero result is split on ||, and the second field is returned, so a||b gives b;
			// a result with fewer than two fields makes arr[1] throw, which ends in -3.
			String[] arr = result.split("\\|\\|");
			return arr[1];
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		return "-3";
	}

	/**
	 * Reads through readCardInfo, which closes the reader, then copies the ICCID's default-charset
	 * bytes into the caller's buffer; a buffer shorter than the ICCID makes arraycopy throw, and
	 * -1 is returned.
	 */
	public int readSimICCID(byte[] iccid) {
		try {
			IDReadCardInfo info = readCardInfo();
			if (!info.retCode.equals("0")) {
				return -1;
			}
			if (info.CARDTYPE.equals("1")) {
				byte[] tmp = info.ICCID.getBytes();
				System.arraycopy(tmp, 0, iccid, 0, tmp.length);
				return 1;
			} else if (info.CARDTYPE.equals("0")) {
				byte[] tmp = info.ICCID.getBytes();
				System.arraycopy(tmp, 0, iccid, 0, tmp.length);
				return 0;
			} else
				return -1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public boolean writeSimCard(String imsi, String sms) {
		System.out.println("写入IMSI:" + imsi + ",smsNo:" + sms);
		int resc = writeIMSItoUnicom(imsi);
		// Succeeds only if both writes return 1; the SMS number is written with card type 0.
		if (resc != 1) {
			return false;
		} else {
			resc = writeMSGNumber(sms, (byte) 0);
			if (resc != 1) {
				return false;
			}
		}
		return true;
	}

	public IDReadCardInfo readCardInfo() {
		IDReadCardInfo info = new IDReadCardInfo();
		try {
			if (!registered) {
				info.retCode = IDReadCardInfo.RES_CARD_NO_DERVICE;
				return info;
			}

			if (!cardPowerOn()) {
				info.retCode = IDReadCardInfo.RES_CARD_FAILED;
				return info;
			}

			SimCardManager cardManager = new SimCardManager(this);
			String imsi = cardManager.queryImsi();
			String iccid = cardManager.queryUsimNo();
			// An IMSI query answering -1 marks the card type as 1 and any other answer as 0; only
			// the ICCID result decides retCode.
			if ("-1".equalsIgnoreCase(imsi)) {
				info.CARDTYPE = "1";
			} else {
				info.CARDTYPE = "0";
			}
			if ("-1".equalsIgnoreCase(iccid)) {
				info.retCode = IDReadCardInfo.RES_CARD_FAILED;
				info.ICCID = "";
			} else {
				info.retCode = IDReadCardInfo.RES_CARD_SUCCESS;
				info.ICCID = iccid;
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closedReader();
		}
		// Reached only after an exception.
		info.retCode = IDReadCardInfo.RES_CARD_FAILED;
		return info;
	}

	/**
	 * 读取银行卡号
	 * 
	 * @return 成功则返回卡号，否则返回错误提示
	 */
	public String readBankCardNum() {

		if (!cardPowerOn()) {
			return IDReadCardInfo.RES_CARD_FAILED;
		}

		SimCardManager cardManager = new SimCardManager(this);

		// No registered check here; only a failed power-on stops the read.
		String result = cardManager.readBankCardNum();
		cardPowerOff();
		return result;
	}

	/**
	 * 读取手机卡全部信息，失败时改用另一种读取方式
	 */
	public String readMobileCardAllInfo() {
		String ret = "";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager cardManager = new SimCardManager(this);
		ret = cardManager.readMobileCardAllInfo();
		if (ret.equals("-1")) {
			// The fallback read reuses the same powered session, unlike readMobileICCardSN, which
			// powers the card on again.
			ret = cardManager.readMobileCardAllInfoXinjiang();
		}
		cardPowerOff();
		return ret;
	}

	/**
	 * 写手机卡数据
	 * 
	 * @param date
	 *            写卡数据
	 */
	public String writeMobileCardSicuan(String date) {
		String ret = "";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager cardManager = new SimCardManager(this);
		ret = cardManager.writeMobileCardSichuan(date);
		cardPowerOff();
		return ret;
	}
}
