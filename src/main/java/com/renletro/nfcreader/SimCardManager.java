/*
 * Drives a SIM card through a CardEventListener by sending hex APDU strings and checking the hex
 * replies. It reads and writes a blank card's IMSI, SMS-center number and phone number, runs two
 * phone-card write exchanges, and reads a bank card's number and expiry. Every command goes
 * through sendApdu, which uppercases the hex, converts it with HexUtil2, calls transmitCard and
 * returns the reply as hex, or null when the transmit throws or returns null. Callers send select
 * chains starting at 3F00 before each read or update, so the order of sends matters: each read
 * acts on the file the preceding selects left current. Outcomes come back as coded strings or ints
 * such as "0", "-1", "-4" or "iccid||code||message", except in the two TLV parsers, which throw
 * RuntimeException.
 */
package com.renletro.nfcreader;

import android.annotation.SuppressLint;

import com.renletro.reader.ReaderLog;
import com.renletro.reader.AppLog;
import com.renletro.ba.HexUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class SimCardManager {

	/**
	 * Simple class name, used as the tag for the AppLog.errorTagged and debugTagged calls in this
	 * class.
	 */
	private static final String logTag = SimCardManager.class.getSimpleName();
	
	/**
	 * Card link used throughout: sendApdu calls its transmitCard for every command, and
	 * readPhoneNumber calls its cardPowerOff; the constructor assigns it.
	 */
	CardEventListener cardReader;

	/**
	 * Only stores the listener; no card traffic happens until one of the public methods is called.
	 */
	@SuppressLint("HandlerLeak")
	public SimCardManager(CardEventListener cardReader) {
		this.cardReader = cardReader;
	}

	/**
	 * 
	 * 写入白卡
	 * 
	 * @param pSc5GApdu
	 *            Apdu字符串
	 * @param hexIccid
	 *            白卡Iccid
	 * @param imsi
	 *            imsi
	 * @param msgCenterNum
	 *            手机号码
	 * @return 0,代表执行成功，非0代表错误有提示
	 */
	public String insertCard(String pSc5GApdu, String hexIccid, String imsi, String msgCenterNum) {
		
		// Newlines are removed before the script is split on '!', so a script spread over several
		// lines yields the same entries; a null script throws NullPointerException here.
		AppLog.debug("insertCard");
		pSc5GApdu = pSc5GApdu.replace("\n", "");

		return insertCardTemplate(pSc5GApdu, hexIccid, imsi, msgCenterNum);
	}

	/**
	 * Runs the whole blank-card write: confirms the card's ICCID equals hexIccid, plays the
	 * caller's script, and writes the IMSI. Unless msgCenterNum is empty, it then writes the phone
	 * record and reads back both IMSI files, the SMS-center record and the phone record. Failures
	 * return formatResult with a code: -5 unreadable ICCID, -2 different card, -6 bad script
	 * syntax, -7 wrong step reply, -8 IMSI write, -9 phone write, -10 to -12 for the three
	 * read-backs; "0" means every step passed.
	 */
	private String insertCardTemplate(String apdu, String hexIccid, String imsi, String msgCenterNum) {
		
		AppLog.debug("insertCardTem");
		
		// 校验准备信息
		String strApdu = "";
		// Only the third reply is kept. The read asks for 0x0A = 10 bytes, so a good reply is 20
		// hex digits plus the 4-digit 9000 status, 24 characters in all.
		strApdu = sendApdu("A0A40000023F00");
		strApdu = sendApdu("A0A40000022FE2");
		strApdu = sendApdu("A0B000000A");

		if (strApdu == null || strApdu.length() != 24) {
			AppLog.debug("iccid.length() != 24");
			return formatResult(hexIccid, "-5", "读卡失败");
		}

		if (!strApdu.endsWith("9000")) {
			AppLog.debug("!iccid.endsWith(\"9000\")");
			return formatResult(hexIccid, "-5", "读卡失败");
		}

		// Each byte's two digits are swapped back before comparing, e.g. "9868" becomes "8986".
		// The comparison below ignores case, and a null hexIccid never matches, giving -2.
		strApdu = swapNibbles(strApdu.substring(0, 20));

		AppLog.info(strApdu);
		
		// 判断是不是白卡
		if (!strApdu.equalsIgnoreCase(hexIccid)) {
			AppLog.debug("白卡已更换,请重新读卡");
			return formatResult(hexIccid, "-2", "白卡已更换,请重新读卡");
		}

		// 走脚本
		String[] strArray = apdu.split("!");

		String rfs = null;
		// Entries are separated by '!' and the loop starts at 1, so any text before the first '!'
		// (empty in a script such as "!cmd,S,,9FXX") is ignored.
		for (int i = 1; i < strArray.length; i++) {
			// Each entry has the form command,flag,,expected, as built in writeMsgNumber. The part
			// after ",," is the expected reply with spaces removed, the part before the first
			// single comma is the command, and the middle field is never read.
			String strHex = strArray[i];
			// 解析脚本
			int loc = strHex.indexOf(",,");
			if (-1 == loc) {
				AppLog.debug("写卡脚本格式解析返回字符错误！");
				return formatResult(hexIccid, "-6", "写卡脚本格式解析返回字符错误！");
			}
			String rfsd = strHex.substring(loc + 2).replace(" ", "");
			strHex = strHex.substring(0, loc);
			loc = strHex.indexOf(",");
			if (-1 == loc) {
				AppLog.debug("写卡脚本格式解析脚本命令错误！");
				return formatResult(hexIccid, "-6", "写卡脚本格式解析脚本命令错误！");
			}
			// rfs outlives the loop: after the last entry it holds the script's final command,
			// which the SMS-center check further down compares against the card's record.
			rfs = strHex.substring(0, loc);

			strApdu = sendApdu(rfs);
			// The marker 9FXX accepts any reply starting with 9F, whatever length byte follows.
			// Any other expected text must equal the whole reply, ignoring case; a null reply
			// fails either way.
			if (rfsd.equalsIgnoreCase("9FXX")) {
				if (!startsWith9F(strApdu)) {
					AppLog.debug("执行脚本指令[" + rfs + "]错误出错9F");
					return formatResult(hexIccid, "-7", "执行脚本指令[" + rfs + "]错误出错");
				}
			} else {
				if (!rfsd.equalsIgnoreCase(strApdu)) {
					AppLog.debug("执行脚本指令[" + rfs + "]错误出错");
					return formatResult(hexIccid, "-7", "执行脚本指令[" + rfs + "]错误出错");
				}
			}
		}

		AppLog.debug("加入IMSI");
		// 加入IMSI
		String strApdu2 = "A0F4000012";

		// Example: IMSI "123456789012345" becomes 809123456789012345; swapping each digit pair
		// gives 081932547698103254, 9 bytes. That value is appended twice, giving the 18 bytes the
		// 0x12 length in A0F4000012 announces. An odd-length input loses its last digit because
		// loop is length / 2.
		String _imsi = "809" + imsi;

		String strtmp = "";
		int loop = _imsi.length() / 2;
		
		for (int j = 0; j < loop; j++) {
			// Each pass appends the first two digits in reverse order and drops them from _imsi.
			// strtmp is reused later as the expected IMSI read-back.
			strtmp += _imsi.substring(1, 2) + _imsi.substring(0, 1); // 先高后地
			_imsi = _imsi.substring(2);
		}

		strApdu2 += strtmp + strtmp;

		strApdu = sendApdu(strApdu2);
		if (!"9000".equalsIgnoreCase(strApdu)) {
			AppLog.debug("加入IMIS失败");
			return formatResult(hexIccid, "-8", "加入IMIS失败");
		}

		// An empty msgCenterNum ends here with success, skipping the phone write and every
		// read-back check. A null value does not stop here and fails with -9 after the three
		// selects below.
		if ("".equals(msgCenterNum)) {
			return "0";
		}

		// 写手机号,重新选择文件进行写入

		strApdu = "A0A40000023F00";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		strApdu = "A0A40000027F10";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		strApdu = "A0A40000026F40";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		strApdu = "A0DC01041C";
		// The record body is 28 bytes, the 0x1C in A0DC01041C. The 28 fill digits and 089168 make
		// 34 hex digits, the swapped number adds 12 and the final 10 F's bring it to 56.
		String strSms = "FFFFFFFFFFFFFFFFFFFFFFFFFFFF089168";

		String temp = null;

		if (null == msgCenterNum) {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		// Only an 11-digit number is accepted; the appended F pads it to 12 digits so it splits
		// into 6 bytes.
		if (11 == msgCenterNum.length()) {
			temp = msgCenterNum + "F";
		} else {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		// Swaps each digit pair: "12345678901F" becomes 2143658709F1, with the F ending up first
		// in the last byte.
		for (int m = 0; m < temp.length() - 1; m += 2) {
			strSms += temp.substring(m + 1, m + 1 + 1) + temp.substring(m, m + 1);
		}
		strSms += "FFFFFFFFFF";
		strApdu += strSms;
		strApdu = sendApdu(strApdu);
		if (!"9000".equalsIgnoreCase(strApdu)) {
			return formatResult(hexIccid, "-9", "写入手机号码错误");
		}

		// 校验IMSI位置
		AppLog.debug("验证IMSI");
		String message = "验证IMSI失败";

		// Both copies of the IMSI file, 6F07 under 7F20 and 6F07 under 7FF0, must read back as
		// strtmp, the swapped 9-byte IMSI written above.
		strApdu = "A0A40000023F00";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0A40000027F20";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0A40000026F07";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		// A 9-byte read gives 18 hex digits plus the 4-digit status, so any reply other than 22
		// characters fails with -10.
		strApdu = "A0B0000009";
		strApdu = sendApdu(strApdu);

		if (strApdu == null || strApdu.length() != 22) {
			return formatResult(hexIccid, "-10", message);
		}

		String str_1 = strApdu.substring(0, 18);
		String str_2 = strApdu.substring(18, 22);

		if (!"9000".equalsIgnoreCase(str_2)) {
			return formatResult(hexIccid, "-10", message);
		}

		if (!strtmp.equalsIgnoreCase(str_1)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0A40000023F00";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0A40000027FF0";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0A40000026F07";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-10", message);
		}

		strApdu = "A0B0000009";
		strApdu = sendApdu(strApdu);

		if (strApdu == null || strApdu.length() != 22) {
			return formatResult(hexIccid, "-10", message);
		}

		String cpy_str_1 = strApdu.substring(0, 18);

		String cpy_str_2 = strApdu.substring(18, 22);

		if (!"9000".equalsIgnoreCase(cpy_str_2)) {
			return formatResult(hexIccid, "-10", message);
		}

		if (!strtmp.equalsIgnoreCase(cpy_str_1)) {
			return formatResult(hexIccid, "-10", message);
		}

		// 校验写入的数据
		AppLog.debug("校验短信中心号码");
		strApdu = "";
		message = "验证短信中心号码失败";

		strApdu = "A0A40000023F00";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-11", message);
		}

		strApdu = "A0A40000027F10";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-11", message);
		}

		strApdu = "A0A40000026F42";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-11", message);
		}

		// The SMS-center record is read as 0x28 = 40 bytes, so a good reply is 80 digits plus
		// 9000, 84 characters.
		strApdu = "A0B2010428";
		strApdu = sendApdu(strApdu);

		// The expected content comes from rfs, the script's last command. It must be 90
		// characters, a 10-digit header plus 80 data digits, and its characters 10 to 89 must
		// equal the record. A script ending in a differently sized command therefore fails with
		// -11.
		if (rfs == null || rfs.length() != 90) {
			return formatResult(hexIccid, "-11", message);
		}

		temp = rfs.substring(10, 90).toUpperCase();

		if (strApdu == null || strApdu.length() != 84) {
			return formatResult(hexIccid, "-11", message);
		}

		str_1 = strApdu.substring(0, 80).toUpperCase();

		str_2 = strApdu.substring(80, 84);

		if (!"9000".equalsIgnoreCase(str_2)) {
			return formatResult(hexIccid, "-11", message);
		}

		if (!temp.equalsIgnoreCase(str_1)) {
			return formatResult(hexIccid, "-11", message);
		}

		// 校验电话号码号码
		AppLog.debug("电话号码验证");
		strApdu = "";
		message = "电话号码校验失败";

		strApdu = "A0A40000023F00";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-12", message);
		}

		strApdu = "A0A40000027F10";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-12", message);
		}

		strApdu = "A0A40000026F40";
		strApdu = sendApdu(strApdu);
		if (!startsWith9F(strApdu)) {
			return formatResult(hexIccid, "-12", message);
		}

		strApdu = "A0B201041C";
		strApdu = sendApdu(strApdu);

		// The phone record must begin with exactly the 56 digits written in strSms, with 9000 in
		// characters 56 to 59.
		if (strApdu == null || strApdu.length() < 60) {
			return formatResult(hexIccid, "-12", message);
		}

		String phoneData = strApdu.substring(0, 56).toUpperCase();

		str_2 = strApdu.substring(56, 60);
		if (!"9000".equalsIgnoreCase(str_2)) {
			return formatResult(hexIccid, "-12", message);
		}

		if (!strSms.equalsIgnoreCase(phoneData)) {
			return formatResult(hexIccid, "-12", message);
		}

		return "0";
	}

	/**
	 * Joins the ICCID, code and message with "||"; for hexIccid "ABC" and code "-5" the result
	 * starts "ABC||-5||". The success paths return a bare "0" instead.
	 */
	private String formatResult(String hexIccid, String resultErrCode, String resultErrInfo) {
		
		return hexIccid + "||" + resultErrCode + "||" + resultErrInfo;
	}

	/**
	 * Swaps the two characters of each pair: "123456" becomes "214365". An empty string returns
	 * empty. An odd length throws StringIndexOutOfBoundsException when the last index reads
	 * charAt(i + 1).
	 */
	private static String swapNibbles(String str) {
		String out = "";
		
		for (int i = 0; i < str.length(); i++) {
			if (i % 2 == 0) {
				out += str.charAt(i + 1);
			} else {
				out += str.charAt(i - 1);
			}
		}
		
		return out;
	}

	/**
	 * 检查白卡IMSI是否为空
	 */
	public String queryImsi() {
		// Returns "0" when both IMSI files are still blank and "-1" otherwise.
		return queryImsiRaw();
	}

	// 查询白卡IMSI
	private String queryImsiRaw() {
		
		// Selects 6F07 under 7F20, reads 9 bytes and requires 18 F's plus 9000, then repeats this
		// for 6F07 under 7FF0. A short reply, a bad status or any written byte gives "-1". Select
		// replies are not checked, so a failed select shows up only through the read that follows
		// it.
		AppLog.debug("queryImsiTem");

		byte[] rMsg = null;
		sendApdu("A0A40000023F00");

		sendApdu("A0A40000027F20");

		sendApdu("A0A40000026F07");

		String resultMsg = sendApdu("A0B0000009");

		if (resultMsg == null || resultMsg.length() != 22) {
			AppLog.debug("queryImsiTem 22");
			return "-1";
		}

		String imsiResultPrefix = resultMsg.substring(0, 18);
		String imsiResultSuffix = resultMsg.substring(18, 22);

		if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(imsiResultPrefix)) {
			AppLog.debug("queryImsiTem FFFFFFFFFFFFFFFFFF");
			return "-1";
		}

		if (!"9000".equalsIgnoreCase(imsiResultSuffix)) {
			AppLog.debug("queryImsiTem 9000");
			return "-1";
		}

		sendApdu("A0A40000023F00");
		
		sendApdu("A0A40000027FF0");
		
		// This command's reply is ignored; the 6F07 select after it decides which file the read
		// acts on.
		sendApdu("A0C0000016");
		
		sendApdu("A0A40000026F07");

		resultMsg = sendApdu("A0B0000009");
		
		if (resultMsg == null || resultMsg.length() != 22) {
			AppLog.debug("imsi 22");
			return "-1";
		}

		imsiResultPrefix = resultMsg.substring(0, 18);
		
		imsiResultSuffix = resultMsg.substring(18, 22);

		if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(imsiResultPrefix)) {
			AppLog.debug("imsiResultPrefix FFFFFFFFFFFFFFFFFF");
			return "-1";
		}

		if (!"9000".equalsIgnoreCase(imsiResultSuffix)) {
			AppLog.debug("imsiResultSuffix 9000");
			return "-1";
		}

		return "0";
	}

	/**
	 * 查询卡号
	 */
	public String queryUsimNo() {
		ReaderLog.log("queryUsimNo");
		return readUsimNo();
	}

	// 读取卡号
	private String readUsimNo() {

		AppLog.debug("queryUsimNoTem");
		byte[] rMsg = null;
		// Reads the 10-byte ICCID file and returns its 20 digits with each pair swapped back, as
		// swapNibbles would, e.g. 9868... gives 8986.... A null reply, a length other than 24 or a
		// status other than 9000 gives "-1".
		sendApdu("A0A40000023F00");

		sendApdu("A0A40000022FE2");

		String resultMsg = sendApdu("A0B000000A");

		if (resultMsg == null) {
			return "-1";
		}
		if (resultMsg.length() != 24) {
			AppLog.errorTagged(logTag, "24 " + resultMsg.length());
			return "-1";
		}

		if (!resultMsg.substring(20, 24).equalsIgnoreCase("9000")) {
			AppLog.errorTagged(logTag, resultMsg.substring(20, 24));
			return "-1";
		}

		String usimno = "";
		for (int i = 0; i < 20; i += 2) {
			usimno += resultMsg.substring(i + 1, i + 2) + resultMsg.substring(i, i + 1);
		}

		return usimno;
	}

	/**
	 * 查询电话
	 */
	public String queryPhoneNumber() {
		ReaderLog.log("queryPhoneNumber");
		return readPhoneNumber();
	}

	private String readPhoneNumber() {
		
		// Each select must answer 9Fxx, otherwise the method returns -1 at once. The 28-byte
		// record read needs at least 60 characters, with 9000 at characters 56 to 59.
		AppLog.debug("queryPhoneNumber");

		if (!startsWith9F(sendApdu("A0A40000023F00"))) {
			return "-1";
		}

		if (!startsWith9F(sendApdu("A0A40000027F10"))) {
			return "-1";
		}

		if (!startsWith9F(sendApdu("A0A40000026F40"))) {
			return "-1";
		}

		String apdu = "A0B201041C";

		String result = sendApdu(apdu);

		if (result == null) {
			return "-1";
		}
		result = result.trim();

		if (result.length() < 60 || !result.substring(56, 60).equals("9000")) {
			return "-1";
		}
		String num = "";
		// Characters 34 to 55 are the 11 bytes after the 34-digit prefix that insertCardTemplate
		// writes. Swapping each pair and keeping 11 digits undoes its encoding: 2143658709F1...
		// gives 12345678901.
		for (int i = 34; i < 56; i += 2) {
			num = num + result.charAt(i + 1) + result.charAt(i);
		}
		num = num.substring(0, 11);

		// A record that was never written holds only F's, and that is reported as no number.
		if (num.equals("FFFFFFFFFFF")) {
			return "-1";
		}
		
		// The card is powered off only on this success path; each -1 return above leaves it
		// powered.
		cardReader.cardPowerOff();

		return num;
	}

	private static boolean startsWith9F(String response) {
		// GSM-class selects answer 9Fxx on success. A null reply (failed transmit) counts as no
		// match, so callers can pass sendApdu's result straight in.
		return response != null && response.toUpperCase().startsWith("9F");
	}

	private String sendApdu(String apdu) {
		
		// Uppercasing lets callers mix lower-case commands, such as the a0... strings in
		// writeMobileCard, with upper-case ones.
		apdu = apdu.toUpperCase();
		
		AppLog.debug("apdu:" + apdu);
		
		byte[] aApdu = HexUtil2.hexToBytes(apdu);

		byte[] rMsg = new byte[0];

		// A thrown transmit error and a null reply both become null, which callers treat as
		// failure. The stack trace goes to standard error.
		try {
			rMsg = cardReader.transmitCard(aApdu);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (null == rMsg) {
			return null;
		}

		// Callers read the last four hex digits of this string as the status word and locate data
		// by character position before it.
		String result = HexUtil2.bytesToHex(rMsg, 0, 0, rMsg.length);
		
		AppLog.info("result:" + result);
		ReaderLog.log("result:" + result);
		
		return result;
	}

	/**
	 * 验证短信中心号码
	 */
	public boolean verifyMsgNumber(String pSc5GApdu) {

		// Selects 3F00, 7F10 and 6F42, then reads record 1 as 0x28 = 40 bytes (80 digits plus
		// 9000). It returns true only if pSc5GApdu is exactly 90 characters and its characters 10
		// to 89, the data after the 10-digit command header, equal the record, ignoring case.
		// writeMsgNumber passes the final command of its own script, which it builds to that
		// length.
		AppLog.debugTagged(logTag, "doMSGNumber");
		ReaderLog.log("doMSGNumber");

		String apdu = "";
		String message = "验证短信中心号码失败";
		String result = "";

		// 校验
		apdu = "A0A40000023F00";
		result = sendApdu(apdu);
		if (!startsWith9F(result)) {
			AppLog.errorTagged(logTag, "校验1失败");
			return false;
		}

		apdu = "A0A40000027F10";
		result = sendApdu(apdu);
		if (!startsWith9F(result)) {
			AppLog.errorTagged(logTag, "校验2失败");
			return false;
		}

		apdu = "A0A40000026F42";
		result = sendApdu(apdu);
		if (!startsWith9F(result)) {
			AppLog.errorTagged(logTag, "校验3失败");
			return false;
		}

		apdu = "A0B2010428";
		result = sendApdu(apdu);

		String apdu_final = "";
		String result_final = "";

		if (pSc5GApdu == null || pSc5GApdu.length() != 90) {
			AppLog.errorTagged(logTag, "写卡指令格式错误");
			return false;
		}

		apdu_final = pSc5GApdu.substring(10, 90).toUpperCase();

		if (result == null || result.length() != 84) {
			AppLog.errorTagged(logTag, "写卡结果长度不对");
			return false;
		}

		result_final = result.substring(0, 80).toUpperCase();

		String err_code = result.substring(80, 84);
		if (!"9000".equalsIgnoreCase(err_code)) {
			AppLog.errorTagged(logTag, "写卡结果为失败");
			return false;
		}

		if (!apdu_final.equalsIgnoreCase(result_final)) {
			AppLog.errorTagged(logTag, "写卡结果校验不一致");
			return false;
		}

		return true;
	}

	// 校验IMSI位置
	/**
	 * 验证IMSI
	 */
	public boolean verifyImsi(String imsi) {

		// imsi must be in the card's stored form: the 18 swapped digits that writeImsi builds, not
		// the plain number. Both 6F07 files, under 7F20 and under 7FF0, must hold it. A null imsi
		// throws NullPointerException at the first comparison, once the read has succeeded.
		AppLog.debug("doIMSI");
		ReaderLog.log("doIMSI");

		String message = "验证IMSI失败";
		String apdu = "";

		AppLog.debugTagged(logTag, "开始校验imsi");

		apdu = "A0A40000023F00";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第一步失败");
			return false;
		}

		apdu = "A0A40000027F20";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第二步失败");
			return false;
		}

		apdu = "A0A40000026F07";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第三步失败");
			return false;
		}

		apdu = "A0B0000009";
		apdu = sendApdu(apdu);

		if (apdu == null || apdu.length() != 22) {
			AppLog.errorTagged(logTag, "校验imsi第四步失败");
			return false;
		}

		String verify_final_str_1 = apdu.substring(0, 18);
		String verify_final_str_2 = apdu.substring(18, 22);

		if (!"9000".equalsIgnoreCase(verify_final_str_2)) {
			AppLog.errorTagged(logTag, "校验imsi第五步失败");
			return false;
		}

		if (!imsi.equalsIgnoreCase(verify_final_str_1)) {
			AppLog.errorTagged(logTag, "校验imsi第六步失败");
			return false;
		}

		// 处理cpy

		apdu = "";
		apdu = "A0A40000023F00";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第七步失败");
			return false;
		}

		apdu = "A0A40000027FF0";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第八步失败");
			return false;
		}

		apdu = "A0A40000026F07";
		apdu = sendApdu(apdu);
		if (!startsWith9F(apdu)) {
			AppLog.errorTagged(logTag, "校验imsi第九步失败");
			return false;
		}

		apdu = "A0B0000009";
		apdu = sendApdu(apdu);

		if (apdu == null || apdu.length() != 22) {
			AppLog.errorTagged(logTag, "校验imsi第十步失败");
			return false;
		}

		verify_final_str_1 = apdu.substring(0, 18);
		verify_final_str_2 = apdu.substring(18, 22);

		if (!"9000".equalsIgnoreCase(verify_final_str_2)) {
			AppLog.errorTagged(logTag, "校验imsi第十一步失败");
			return false;
		}

		if (!imsi.equalsIgnoreCase(verify_final_str_1)) {
			AppLog.errorTagged(logTag, "校验imsi第十二步失败");
			return false;
		}

		return true;
	}

	/**
	 * 写入IMSI
	 */
	public int writeImsi(String newimsi) {
		// Returns 3 when the ICCID read is not 24 characters, 0 when the write is refused, gets no
		// reply or fails verification, and 1 when verifyImsi confirms both copies.
		String apdu = "";

		AppLog.debug("writeIMSI");
		ReaderLog.log("writeIMSI");

		// 校验准备阶段
		String[] strArray1 = { "A0A40000023F00", "A0A40000022FE2", "A0B000000A" };

		String strHex1 = "";

		// Only the reply to the last command is kept. The ICCID is checked for length only, not
		// compared with any expected value.
		for (int i = 0; i < strArray1.length; i++) {
			strHex1 = sendApdu(strArray1[i]);
		}

		if (strHex1 == null || strHex1.length() != 24) {
			AppLog.errorTagged(logTag, "卡号长度不对");
			return 3;
		}

		// 写IMSI

		apdu = "A0F4000012";

		// Same encoding as insertCardTemplate: "809" plus the IMSI with digit pairs swapped, and
		// the 9-byte result written twice to fill the 18-byte body.
		newimsi = "809" + newimsi;

		String tempsss = "";
		int loopss = newimsi.length() / 2;
		for (int j = 0; j < loopss; j++) {
			tempsss += newimsi.substring(1, 2) + newimsi.substring(0, 1);
			newimsi = newimsi.substring(2);
		}
		apdu += tempsss + tempsss;

		apdu = sendApdu(apdu);

		// A null reply returns 0, like a refused write. Spaces are stripped before the exact-case
		// comparison with 9000.
		if (apdu == null) {
			return 0;
		}
		apdu = apdu.replace(" ", "");

		if (!"9000".equals(apdu)) {
			AppLog.errorTagged(logTag, "写入IMSI失败");
			return 0;
		}

		// verifyImsi receives the swapped form, because that is what the 6F07 files hold after
		// this write.
		if (!verifyImsi(tempsss)) {
			return 0;
		} else {
			AppLog.errorTagged(logTag, "写入IMSI成功");
		}

		return 1;
	}

	/**
	 * 写入短信中心号码
	 */
	public int writeMsgNumber(String newMsgName, String scriptVersion) {

		AppLog.debug("writeMSGNumber");
		ReaderLog.log("writeMSGNumber");

		String writeMsgcardApdu = null;

		// A null newMsgName throws NullPointerException here. After the optional +86 is cut, fewer
		// than 11 characters returns -1; a later ICCID read of the wrong length returns 3.
		if (newMsgName.startsWith("+86")) {
			newMsgName = newMsgName.substring(3, newMsgName.length());
		}

		if (newMsgName.length() < 11) {
			AppLog.errorTagged(logTag, "短信中心号长度错误");
			ReaderLog.log("短信中心号长度错误");
			return -1;
		}

		// 校验准备阶段

		String[] strArray = { "A0A40000023F00", "A0A40000022FE2", "A0B000000A" };

		String strHex = "";

		for (int i = 0; i < strArray.length; i++) {
			strHex = sendApdu(strArray[i]);
		}

		if (strHex == null || strHex.length() != 24) {
			AppLog.errorTagged(logTag, "卡号长度不对");
			return 3;
		}

		// 填写短信中心

		String temp = "801986" + newMsgName + "F";

		// The number gets the "801986" prefix and an F pad, 18 digits in all, and then each pair
		// is swapped. For 12345678901 this gives 0891682143658709F1.
		String myTest = "";
		int loop = temp.length() / 2;
		for (int j = 0; j < loop; j++) {
			myTest += temp.substring(1, 2) + temp.substring(0, 1);
			temp = temp.substring(2);
		}

		// Builds a script in the format insertCardTemplate parses: three selects expecting 9FXX,
		// then one update with a 0x28 = 40-byte body expecting 9000. The body is 50 fill digits,
		// myTest's 18 and 12 F's, 80 digits in all, so the command is the 90 characters
		// verifyMsgNumber requires. In this layout the swapped number sits at digits 56 to 67 of
		// the record, which is where readCardMsgNumber looks.
		writeMsgcardApdu = "!" + "A0A40000023F00,S,,9FXX" + "!" + "A0A40000027F10,S,,9FXX" + "!"
				+ "A0A40000026F42,S,,9FXX" + "!" + "A0DC010428" + "FFFFFFFFFFFFFFFFFFFFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF"
				+ myTest + "FFFFFFFFFFFF" + ",S,,9000";

		String[] strArray2 = writeMsgcardApdu.split("!");

		String rfs = null;
		int loop_info = strArray2.length;
		for (int i = 1; i < loop_info; i++) {
			String strHex2 = strArray2[i];

			// 解析脚本
			int loc = strHex2.indexOf(",,");
			if (-1 == loc) {
				AppLog.errorTagged(logTag, "写卡脚本格式解析返回字符错误！");
				return 0;
			}
			// Unlike insertCardTemplate, only surrounding whitespace is trimmed from the expected
			// text. The card's reply is compared with its spaces removed and its case kept.
			String rfsd = strHex2.substring(loc + 2).trim();
			strHex2 = strHex2.substring(0, loc);
			loc = strHex2.indexOf(",");
			if (-1 == loc) {
				AppLog.errorTagged(logTag, "写卡脚本格式解析脚本命令错误！");
				return 0;
			}
			rfs = strHex2.substring(0, loc);

			String cc = sendApdu(rfs);
			if (cc == null) {
				return 0;
			}
			if ("9FXX".equals(rfsd)) {
				if (!startsWith9F(cc)) {
					AppLog.errorTagged(logTag, "写入脚本里的前置指令出错");
					return 0;
				}
			} else {
				String rrr = "";
				String[] w = cc.split(" ");
				for (int k = 0; k < w.length; k++) {
					rrr = (rrr + w[k]).trim();
				}
				if (!rrr.equals(rfsd)) {
					AppLog.errorTagged(logTag, "写入脚本里的最终指令出错");
					return 0;
				}
			}
		}

		// 处理最终的结果
		boolean isWriteMsgSuccess = verifyMsgNumber(rfs);
		// rfs now holds the final update command, whose data verifyMsgNumber compares with the
		// record. A failed check returns 0 and a match returns 1.
		if (!isWriteMsgSuccess) {
			AppLog.errorTagged(logTag, "校验短信中心号失败");
			return 0;
		}
		return 1;
	}

	/**
	 * 写短信中心号
	 */
	public int writeMsgNumberDefault(String newMsgName, byte scriptVersion) {

		// Delegates with a null script version, so the return codes are writeMsgNumber's: -1, 3, 0
		// or 1.
		return writeMsgNumber(newMsgName, null);
	}

	/**
	 * 读取手机卡ICCID
	 */
	public String readMobileCardSM() {

		// Only the last reply is examined: "-4" when it is null, "-1" when it is shorter than 20
		// characters, otherwise its first 20 hex digits unchanged, without the pair swap that
		// readUsimNo applies.
		AppLog.debug("readMobileCardSM");
		ReaderLog.log("readMobileCardSM");

		String apdu = "";
		apdu = sendApdu("A0A40000023F00");// 主目录

		apdu = sendApdu("A0A40000022F02");// 用户系统目录

		apdu = sendApdu("A0C000000F");// 发送0F

		apdu = sendApdu("A0B000000A");// 读ICCID 20位数字

		if (apdu == null) {
			AppLog.debug("readMobileCardSM result == null");
			return "-4";
		} else if (apdu.length() < 20) {
			AppLog.debug("readMobileCardSM result.length() < 20");
			return "-1";
		} else {
			String result_smid = apdu.substring(0, 20);
			return result_smid;
		}
	}

	/**
	 * 读取手机卡ICCID 合并版本
	 * 
	 * @return 合并版本数据
	 */
	public String readMobileCardSMHb() {

		AppLog.debug("readMobileCardSM_hb");
		ReaderLog.log("readMobileCardSM_hb");

		String apdu = "";

		// Uses 00-class commands instead of A0 ones and reads 8 bytes, so a full reply is 16
		// digits plus status, 20 characters. The first 16 are returned, still in the card's digit
		// order.
		apdu = sendApdu("00A4000C022F02");// 用户系统目录
		apdu = sendApdu("00B0000008");// 读ICCID 20位数字

		if (apdu == null) {
			AppLog.debug("readMobileCardSM_hb result == null");
			return "-4";
		} else if (apdu.length() < 20) {
			AppLog.debug("readMobileCardSM_hb result.length() < 20");
			return "-1";
		} else {
			String result_smid = apdu.substring(0, 16);
			return result_smid;
		}
	}

	/**
	 * 读手机卡基本信息，即主索引内容
	 */
	public String readMobileCardInfo() {
		AppLog.debug("readMobileCardInfo");
		ReaderLog.log("readMobileCardInfo");

		String apdu = "";

		// Once the reply reaches 24 characters, everything but its last 4 characters, the status,
		// is returned. For a 24-character reply that is the 20 ICCID digits in pair-swapped order.
		apdu = sendApdu("A0A40000023F00");
		apdu = sendApdu("A0A40000022FE2");
		apdu = sendApdu("A0B000000A");

		if (apdu == null) {
			AppLog.debug("readMobileCardInfo result == null");
			return "-4";
		} else if (apdu.length() < 24) {
			AppLog.debug("readMobileCardInfo result.length() < 24");
			return "-1";
		} else {
			String result_smid = apdu.substring(0, apdu.length() - 4);// 去掉9000
			return result_smid;
		}
	}

	/**
	 * 写入手机卡
	 */
	public String writeMobileCard(String param) {

		AppLog.debug("writeMobileCard");
		ReaderLog.log("writeMobileCard");

		// param apdu长度为230的话，没有la头，多加了一个
		if (param.length() == 230) {
			AppLog.debug("writeMobileCard parm.length() == 230");
			String la_head = "D1819402028381060891683108100005F00B81836008A1018016937FF621218190912123";

			// The 72-digit header turns 230 digits into 302, which is 151 bytes and matches the
			// 0x97 length in the a0c2000097 command below. A param of any other length is sent as
			// given.
			param = la_head + param;
		}

		String apdu = "";
		String result = "";

		// 主索引 无值，则写入 DC
		ArrayList<String> arraySM = new ArrayList<String>();

		// The four commands are tried in order, and the loop stops as soon as a reply is exactly
		// 9000. Later ones are sent only while earlier replies differ.
		arraySM.add("a010000015ffffffffffffffffffffffffffffffffffffffffff"); // DC指令

		arraySM.add("a01400000c810301250082028281030110"); // ICCID

		arraySM.add("a01400000c810301050082028281030110"); // imsi

		arraySM.add("a01400000c810301030082028281030110"); // 短信中心号

		for (int i = 0; (! result.equals("9000")) && (i < arraySM.size()); i++) {

			apdu = arraySM.get(i);// 取apdu指令
			result = sendApdu(apdu);// 发送apdu指令到卡片

			if (result == null) {
				AppLog.debug("writeMobileCard result == null");
				return "-4";
			}

			int len = result.length();
			// A reply shorter than 4 characters has no status word. The loop stops with result not
			// 9000, so the payload is skipped and the length check below returns -1.
			if (len < 4) {
				AppLog.errorTagged(logTag, "写卡失败");
				break;
			}

			// A reply ending 91xx is followed by a0120000xx, with xx taken from that reply. This
			// repeats while the new reply also ends in 91xx. The last reply then becomes result,
			// and the outer loop ends if it is exactly 9000.
			if (len >= 4 && result.substring(len - 4, len - 2).equals("91")) {

				do {// 91加两位指令=总字节长度
					apdu = "a0120000" + result.substring(len - 2, len);// 取91面两位指令字节长度

					result = sendApdu(apdu);// 发送apdu指令到卡片

					if (result == null) {
						return "-4";
					}
					len = result.length();
				} while (len >= 4 && result.substring(len - 4, len - 2).equals("91"));

			}
		}

		// The payload is sent only when the preparation ended on exactly 9000. If its reply is
		// anything else, one a0120000 command fetches the answer, using the reply's last two
		// digits as length. That answer must end in 9000, or the method returns -5.
		if (result.equals("9000")) {
			result = sendApdu("a0c2000097" + param);// 发送 param apdu指令到卡片

			if (result == null) {
				return "-4";
			}

			if (!result.equals("9000")) {

				result = sendApdu("a0120000" + result.substring(result.length() - 2, result.length()));
				if (result == null) {
					return "-4";
				}
			}

			if (result.substring(result.length() - 4, result.length()).equals("9000")) {
			} else {
				return "-5";
			}
		}

		AppLog.errorTagged(logTag, result);
		ReaderLog.log("写卡结果:" + result);

		// A bare 9000 is 4 characters and returns -1. A longer answer has the fixed header and
		// every 9000 removed, and "30" placed in front.
		if (result.length() < 28) {
			return "-1";
		} else {
			// 去掉后面带的9000和头部的D01181，拼接上30
			String resultParam = result.replace("D0118103012181820281028D060430", "");
			String temp = resultParam.replace("9000", "");
			String tempParam = "30" + temp;
			return tempParam;
		}
	}

	/**
	 * 读取imsi
	 */
	public String readCardImsi() {

		AppLog.debug("readCardIMSI");
		ReaderLog.log("readCardIMSI");

		// Only the read's reply is inspected: -4 for null, -1 for fewer than 18 characters. The
		// first 18 digits are swapped back and the first 3 dropped, undoing writeImsi's encoding:
		// 081932547698103254 becomes 809123456789012345, then 123456789012345.
		String[] strArray1 = { "A0A40000023F00", "A0A40000027F20", "A0A40000026F07", "A0B0000009" };

		String strHex1 = "";

		for (int i = 0; i < strArray1.length; i++) {
			strHex1 = sendApdu(strArray1[i]);
		}

		if (strHex1 == null) {
			return "-4";
		}
		if (strHex1.length() < 18) {
			return "-1";
		}
		strHex1 = strHex1.substring(0, 18);
		strHex1 = swapNibbles(strHex1); // 还原IMSI

		// 去掉前面的3位偏移量
		return strHex1.substring(3, 18);
	}

	/**
	 * 读取已经存入的短信中心号码
	 */
	public String readCardMsgNumber() {

		AppLog.debug("readCardMSGNumber");
		ReaderLog.log("readCardMSGNumber");

		// Only the record read's reply is used, and fewer than 78 characters gives -1. Digits 56
		// to 77 hold the swapped number, its F pad and fill in the layout writeMsgNumber writes.
		// Swapping them back and keeping 11 digits returns the number: 2143658709F1FFFFFFFFFF
		// gives 12345678901.
		String[] strArray1 = { "A0A40000023F00", "A0A40000027F10", "A0A40000026F42", "A0B2010428" };

		String strHex1 = "";

		for (int i = 0; i < strArray1.length; i++) {
			strHex1 = sendApdu(strArray1[i]);
		}

		if (strHex1 == null) {
			return "-4";
		}
		if (strHex1.length() < 78) {
			return "-1";
		}
		strHex1 = strHex1.substring(56, 78);
		strHex1 = swapNibbles(strHex1); // 还原
		strHex1 = strHex1.substring(0, 11); // 截取短信中心号码

		return strHex1;
	}

	/**
	 * 获取银行卡号
	 * 
	 * @return 卡号=有效期，失败时为空字符串
	 */
	public String readBankCardNum() {

		AppLog.debug("readBankCardNum");

		String bkResult = "";
		String fileid = "";
		String reponseData = "";

		// The four steps run in order, and each needs a reply ending in 9000: select by the name
		// in the first command, read a record, select with data taken from that record, and read
		// the record with the card data. A null, empty or non-9000 reply stops the loop and leaves
		// bkResult empty, which is returned.
		String[] apduStr = { "00A404000E315041592E5359532E4444463031", "00B2010C00", "00A40400", "00B2011400" };

		for (int i = 0; i < apduStr.length; i++) {
			bkResult = sendApdu(apduStr[i]);
			if (bkResult == null || bkResult.equals("")) {
				bkResult = "";
				break;
			}

			String check9000 = bkResult.substring(bkResult.length() - 4, bkResult.length());
			if (!check9000.equals("9000")) {
				bkResult = "";
				break;
			}

			// The second reply's byte 5 (hex digits 10 and 11) is read as a length. That byte and
			// the bytes it counts are appended to "00A40400", so the third command carries its own
			// length field. For a length byte 07 the substring runs from 10 to 26, 16 digits.
			if (i == 1) {
				// 解析应用类别模板
				int dataTypeLen = 0;

				byte[] apduB = HexUtil2.hexToBytes(bkResult);

				// bytesToInt reads the one-byte array as unsigned, so a byte 0x80 yields 128, not
				// -128.
				reponseData = bkResult.substring(10, 12 + bytesToInt(true, dataTypeLen, 1, new byte[] { apduB[5] }) * 2);
				apduStr[i + 1] += reponseData;
			}

		}

		// The last reply, without its status, is parsed as TLV, and the value of its first
		// top-level element is parsed again. Tags 5A and 5F24 give the card number and expiry,
		// which are joined with "=", and every F is then removed from the joined text.
		if (bkResult.length() > 20) {
			// 取第一条记录的值解析出卡号和有效期
			List<String[]> listObj = parseTlvList(bkResult.substring(0, bkResult.length() - 4));
			String[] strObj = listObj.get(0);
			Map<String, String> mapObj = parseTlvMap(strObj[2]);
			String bkCardNo = mapObj.get("5A");
			String valid = mapObj.get("5F24");
			bkResult = bkCardNo + "=" + valid;
			bkResult = bkResult.replace("F", "");
		}
		return bkResult;
	}

	/**
	 * 返回tlv中的map.
	 * 
	 * @param tlv
	 *            tlv字符串
	 * @return map
	 * @throws RuntimeException
	 *             tlv为空、长度为奇数或解析失败
	 */
	public static Map<String, String> parseTlvMap(String tlv) {
		// Walks the hex string once at the top level; nested values are stored as raw hex, not
		// expanded. A repeated tag keeps its last value. An empty string gives an empty map, while
		// an odd length, bad hex or a value running past the end throws RuntimeException.
		AppLog.info(tlv);

		Map<String, String> map;
		if (null == tlv || tlv.length() % 2 != 0) {
			throw new RuntimeException("Invalid tlv, null or odd length");
		} else {
			map = new HashMap<String, String>();
			int fieldEnd = 0;
			while (fieldEnd < tlv.length()) {
				try {
					String tag = tlv.substring(fieldEnd, fieldEnd += 2);
					int tagHead = Integer.parseInt(tag, 16);
					// A first tag byte whose low five bits are all 1 takes one more byte: 0x5F &
					// 31 = 31, so "5F24" is one tag, while 5A (low bits 26) stays a one-byte tag.
					if ((tagHead & 31) == 31) {
						// 带下一个字节的DFxx
						tag += tlv.substring(fieldEnd, fieldEnd += 2);
					}
					String lenHex = tlv.substring(fieldEnd, fieldEnd += 2);
					int len = Integer.parseInt(lenHex, 16);
					// A length byte above 128 counts the length bytes that follow: 81 means one,
					// so "81A0" gives a 160-byte value. lenHex then holds only those following
					// bytes.
					if (len > 128) {
						// 取后续字节作为实际len
						lenHex = tlv.substring(fieldEnd, fieldEnd += (len - 128) * 2);
						len = Integer.parseInt(lenHex, 16);// 实际len，注意，16进制的
					}
					// len counts bytes, so fieldEnd advances by twice as many hex digits. For
					// "5A02ABCD", 5A maps to ABCD and fieldEnd ends at 8, which stops the loop.
					String value = tlv.substring(fieldEnd, fieldEnd += len * 2);

					AppLog.info("tag:" + tag + " len:" + lenHex + " value:" + value);

					map.put(tag, value);
				} catch (NumberFormatException e) {
					AppLog.debug(e.getMessage());
					throw new RuntimeException("Error parsing number", e);
				} catch (IndexOutOfBoundsException e) {
					AppLog.debug(e.getMessage());
					throw new RuntimeException("Error processing field", e);
				}

			}
		}
		return map;
	}

	/**
	 * 返回tlv的list列表.
	 * 
	 * @param tlv
	 *            tlv字符串
	 * @return 每项为 {tag, len, value}
	 * @throws RuntimeException
	 *             tlv为空、长度为奇数或解析失败
	 */
	public static List<String[]> parseTlvList(String tlv) {
		// Uses the same walk as parseTlvMap but keeps order and repeated tags, storing each
		// element as {tag, length hex, value}. When the first length byte exceeds 128, the length
		// hex holds only the digits after it. Only the top level is split.
		AppLog.info(tlv);

		List<String[]> list;
		if (null == tlv || tlv.length() % 2 != 0) {
			AppLog.info("Invalid tlv, null or odd length");
			throw new RuntimeException("Invalid tlv, null or odd length");
		} else {
			list = new ArrayList<String[]>();
			int fieldEnd = 0;
			while (fieldEnd < tlv.length()) {
				try {
					String tag = tlv.substring(fieldEnd, fieldEnd += 2);
					int tagHead = Integer.parseInt(tag, 16);
					if ((tagHead & 31) == 31) {
						// 带下一个字节的DFxx
						tag += tlv.substring(fieldEnd, fieldEnd += 2);
					}
					String lenHex = tlv.substring(fieldEnd, fieldEnd += 2);
					int len = Integer.parseInt(lenHex, 16);
					if (len > 128) {
						// 取后续字节作为实际len
						lenHex = tlv.substring(fieldEnd, fieldEnd += (len - 128) * 2);
						len = Integer.parseInt(lenHex, 16);// 实际len，注意，16进制的
					}
					String value = tlv.substring(fieldEnd, fieldEnd += len * 2);
					AppLog.info("tag:" + tag + " len:" + lenHex + " value:" + value);
					list.add(new String[] { tag, lenHex, value });
				} catch (NumberFormatException e) {
					AppLog.debug(e.getMessage());
					throw new RuntimeException("Error parsing number", e);
				} catch (IndexOutOfBoundsException e) {
					AppLog.debug(e.getMessage());
					throw new RuntimeException("Error processing field", e);
				}
			}
		}
		return list;
	}

	/**
	 * 一键读取手机卡所有信息
	 */
	public String readMobileCardAllInfo() {

		// Sends a fixed sequence without checking any reply except the last. That reply gives -4
		// when null or empty and -1 at 28 characters or fewer. Otherwise the result is its
		// characters from 28 up to the last 4, dropping a 28-digit head and the status.
		AppLog.debug("readMobileCardAllInfo");
		ReaderLog.log("readMobileCardAllInfo");

		String apdu = "";
		String result = "";

		// 发送apdu指令到卡片
		apdu = "A010000013FFFFFFFF7F1F00DFFF00001FE2851000030900";
		apdu = sendApdu(apdu);

		apdu = "A012000028";
		apdu = sendApdu(apdu);

		apdu = "A01400000C810301250002028281030100";
		apdu = sendApdu(apdu);

		apdu = "A0C2000038D13602028381060891683108100005F00B266008A1018016937FF6212181909121231502700000100D00000000B000F10000000000000A00";
		apdu = sendApdu(apdu);

		apdu = "A012000026";
		result = sendApdu(apdu);

		if (result == null || result.equals("")) {
			AppLog.debug("readMobileCardAllInfo result");
			return "-4";
		} else if (result.length() <= 28) {
			AppLog.debug("readMobileCardAllInfo result.length() <= 28");
			return "-1";
		} else {
			String offset = result.substring(28, result.length() - 4);
			return offset;
		}
	}

	/**
	 * 一键读取手机卡所有信息
	 */
	public String readMobileCardAllInfoXinjiang() {

		// Works like readMobileCardAllInfo, with a different second fetch length and two more
		// commands. Only the final reply is checked, in the same way.
		AppLog.debug("readMobileCardAllInfo_xinjiang");
		ReaderLog.log("readMobileCardAllInfo_xinjiang");

		String apdu = "";
		String result = "";

		// 发送apdu指令到卡片
		apdu = "A010000013FFFFFFFF7F1F00DFFF00001FE2851000030900";
		apdu = sendApdu(apdu);

		apdu = "A01200005E";
		apdu = sendApdu(apdu);

		apdu = "A01400000C810301250002028281030100";
		apdu = sendApdu(apdu);

		apdu = "A01200000F";
		apdu = sendApdu(apdu);

		apdu = "A01400000C810301050002028281030100";
		apdu = sendApdu(apdu);

		apdu = "A0C2000038D13602028381060891683108100005F00B266008A1018016937FF6212181909121231502700000100D00000000B000F10000000000000A00";
		apdu = sendApdu(apdu);

		apdu = "A012000026";
		result = sendApdu(apdu);

		if (result == null || result.equals("")) {
			AppLog.debug("readMobileCardAllInfo_xinjiang result");
			return "-4";
		} else if (result.length() <= 28) {
			AppLog.debug("readMobileCardAllInfo_xinjiang result.length() <= 28");
			return "-1";
		} else {
			String offset = result.substring(28, result.length() - 4);
			return offset;
		}
	}

	/**
	 * 写入手机卡
	 */
	public String writeMobileCardSichuan(String param) {

		// Works like writeMobileCard with three differences: the first preparation command
		// differs, param is sent as a complete command with no 230-character header rule, and a
		// different fixed header is stripped from the answer. The return codes are the same: -4,
		// -5, -1, or the stripped answer with "30" in front.
		AppLog.debug("writeMobileCard_sicuan");
		ReaderLog.log("writeMobileCard");

		String apdu = "";
		String result = "";

		// 主索引 无值，则写入 DC
		ArrayList<String> arraySM = new ArrayList<String>();

		arraySM.add("a010000019ffffffffff0f1fff7f03ff1fe39fffe7030000000000000000"); // DC指令

		arraySM.add("a01400000c810301250082028281030110"); // ICCID

		arraySM.add("a01400000c810301050082028281030110"); // imsi

		arraySM.add("a01400000c810301030082028281030110"); // 短信中心号

		for (int i = 0; (!result.equals("9000")) && (i < arraySM.size()); i++) {

			apdu = arraySM.get(i);// 取apdu指令
			result = sendApdu(apdu);// 发送apdu指令到卡片

			if (result == null) {
				AppLog.debug("writeMobileCard_sicuan result == null");
				return "-4";
			}

			int len = result.length();
			if (len < 4) {
				AppLog.errorTagged(logTag, "写卡失败");
				break;
			}

			if (len >= 4 && result.substring(len - 4, len - 2).equals("91")) {

				do {// 91加两位指令=总字节长度
					apdu = "a0120000" + result.substring(len - 2, len);// 取91面两位指令字节长度

					result = sendApdu(apdu);// 发送apdu指令到卡片

					if (result == null) {
						return "-4";
					}
					len = result.length();
				} while (len >= 4 && result.substring(len - 4, len - 2).equals("91"));

			}
		}

		if (result.equals("9000")) {
			result = sendApdu(param);// 发送 param apdu指令到卡片

			if (result == null) {
				return "-4";
			}

			if (!result.equals("9000")) {

				result = sendApdu("a0120000" + result.substring(result.length() - 2, result.length()));
				if (result == null) {
					return "-4";
				}
			}

			if (result.substring(result.length() - 4, result.length()).equals("9000")) {
			} else {
				return "-5";
			}
		}

		AppLog.errorTagged(logTag, result);
		ReaderLog.log("写卡结果:" + result);

		if (result.length() < 28) {
			return "-1";
		} else {
			// 去掉后面带的9000和头部的D01181，拼接上30
			String resultParam = result.replace("D0118103012100820281028D060430", "");
			String temp = resultParam.replace("9000", "");
			String tempParam = "30" + temp;
			return tempParam;
		}
	}

	/**
	 * 将字节数组转换为int
	 * <p>
	 * 转换长度不能超过4个字节，超过时只取4个字节
	 * 
	 * @param highFirst
	 *            高位在前
	 * @param offset
	 *            源字节数组的偏移量
	 * @param len
	 *            int转换的长度，4byte以内
	 * @param bytes
	 *            源字节数组
	 * @return 源字节数组范围内对应的int值
	 */
	private int bytesToInt(boolean highFirst, int offset, int len, byte... bytes) {
		// Packs up to four bytes into an int, most significant first. With highFirst true the
		// bytes keep their given order, so {0x01, 0x02} gives 0x0102 = 258; with false they are
		// reversed, giving 0x0201 = 513. An out-of-range offset is reset to 0, and len is cut to
		// the bytes available and to 4.
		int iOut = 0;

		byte[] inputBytes = new byte[4];
		if (offset < 0 || offset >= bytes.length) {
			offset = 0;
		}
		if (offset + len >= bytes.length) {
			len = bytes.length - offset;
		}
		if (len > inputBytes.length) {
			len = inputBytes.length;
		}
		for (int i = inputBytes.length - 1; i >= 0; i--) {
			if (highFirst) {
				// Positions beyond len are zero-filled at the front, so fewer than four bytes
				// yield a value right-aligned in the int.
				inputBytes[inputBytes.length - 1 - i] = len > i ? bytes[offset + len - 1 - i] : 0; // 按int分配,倒序
			} else {
				inputBytes[inputBytes.length - 1 - i] = len > i ? bytes[offset + i] : 0; // 按int分配，正序
			}

		}
		for (int i = 0; i < inputBytes.length; i++) {
			// Masking with 0xFF keeps each byte unsigned. With four bytes and a first byte of 0x80
			// or more, the int comes out negative.
			iOut = (iOut << 8) | (inputBytes[i] & 0xFF);
		}
		return iOut;
	}

}
