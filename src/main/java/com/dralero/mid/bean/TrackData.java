/*
 * Stores raw card track bytes for three tracks, returning them either as set ("Whole" getters) or
 * with start and end sentinels stripped. The card number comes from track two, or from track three
 * when track two is short. Tracks two and three are also packed into a padded hex byte packet,
 * which one getter caches.
 */
package com.dralero.mid.bean;

import com.dralero.mid.util.M3HexUtil;
import com.dralero.mid.util.M3Utility;

public class TrackData {
	private static final String TAG = "CT-M3";
	private byte[] firstTrackData;
	private byte[] secondTrackData;
	private byte[] thirdTrackData;
	private byte[] trackDataEncrypeData;
	private byte[] random;

	public byte[] getSecondTrackData() {

		return formatTrackData(secondTrackData);
	}

	public byte[] getWholeSecondTrackData() {

		return secondTrackData;
	}

	public void setRandom(byte[] random) {

		this.random = random;
	}

	public byte[] getRandom() {

		return random;
	}

	public void setSecondTrackData(byte[] secondTrackData) {

		this.secondTrackData = secondTrackData;
	}

	public void setFirstTrackData(byte[] firstTrackData) {

		this.firstTrackData = firstTrackData;
	}

	public byte[] getFirstTrackData() {

		return formatTrackData(firstTrackData);
	}

	public byte[] getWholeFirstTrackData() {

		return firstTrackData;
	}

	public byte[] getThirdTrackData() {

		return formatTrackData(thirdTrackData);
	}

	public byte[] getWholeThirdTrackData() {

		return thirdTrackData;
	}

	public void setThirdTrackData(byte[] thirdTrackData) {

		this.thirdTrackData = thirdTrackData;
	}

	public byte[] getTrackDataEncrypeData() {

		// Built once and cached, so later track setters don't change it unless the cache is reset
		// through the setter; getPacket rebuilds it on every call.
		if (trackDataEncrypeData == null) {
			trackDataEncrypeData = encrypTrackData();
		}
		return trackDataEncrypeData;
	}

	public byte[] getPacket() {
		return encrypTrackData();
	}

	public void setTrackDataEncrypeData(byte[] trackDataEncrypeData) {

		this.trackDataEncrypeData = trackDataEncrypeData;
	}

	public String getCardNo() {

		// Requires track two to be set; the length test counts raw bytes, sentinels included.
		if (secondTrackData.length < 10) {// 二磁道数据小于10代表其无效
			return M3Utility.getCardNo(getThirdTrackData());
		} else {
			return M3Utility.getCardNo(getSecondTrackData());
		}
	}

	public String getPartEncrypedCardNo() throws Exception {

		return M3Utility.enctryCardNo(getCardNo());
	}

	/**
	 * <pre>
	 * 加密原文为：二磁道、三磁道长度（hex）和完整的二三磁道内容（去除起始标识符和结束标识符，将分隔符 = 置换为 D）
	 * 加密原文中两部分数据都分别以 F 补齐偶数。
	 * 之后填充数据，在加密原文最右侧填充1个字节的 hex 90 和 0-7 字节的 hex 00，
	 * 使得经过填充后的整个数据长度正好是 8 的整数倍。
	 * 即：正好为 16 的整数倍。
	 * </pre>
	 */
	private byte[] encrypTrackData() {
		byte[] result = null;
		String s2 = new String(getSecondTrackData()).replace("=", "D");
		String s3 = new String(getThirdTrackData()).replace("=", "D");

		int l2 = s2.length();
		int l3 = s3.length();
		// Lengths become even-width hex, e.g. 37 gives "25" and 5 gives "5", then "05".
		String hex2len = Integer.toHexString(l2);
		String hex3len = Integer.toHexString(l3);
		if (hex2len.length() % 2 == 1) {
			hex2len = "0" + hex2len;
		}
		if (hex3len.length() % 2 == 1) {
			hex3len = "0" + hex3len;
		}

		// The prefix holds the unpadded length, so an odd track gains an "F" after its length is
		// taken.
		if (l2 % 2 != 0) {
			s2 += "F";
		}

		if (l3 % 2 != 0) {
			s3 += "F";
		}

		String s = hex2len + s2 + hex3len + s3;
		int len = s.length() / 2;
		// add is always 1 to 8. For example, 21 bytes gives 21 % 8 = 5, so add is 3 and "900000"
		// is appended, making 24 bytes; an exact multiple of 8 still gains a full 8-byte block.
		int add = 8 - len % 8;
		if (add > 0) {
			s += "90";
			for (int i = 0; i < add - 1; i++) {
				s += "00";
			}
		}
		result = M3HexUtil.hexStringToByte(s.toUpperCase());
		return result;
	}

	private String convertTrack(String temp) {

		String k = "";
		if (temp.endsWith("=")) {
			temp = temp.substring(0, temp.length() - 1);
			temp += "D";
		}

		// split drops trailing empty strings, hence the explicit trailing "=" case above; inner
		// "==" gives "DD".
		String[] ts = temp.split("=");
		int l = ts.length;
		for (int i = 0; i < l; i++) {
			if (i != l - 1) {
				k += ts[i] + "D";
			} else {
				k += ts[i];
			}
		}
		return k;
	}

	private byte[] formatTrackData(byte[] array) {

		if (array == null) {
			return new byte[] { };
		}
		String str = new String(array);

		// Strips at most one each of "%", ";", "+", ";" in this order, then one trailing "?"; null
		// gives an empty array.
		if (str.startsWith("%")) {
			str = str.substring(1, str.length());
		}
		if (str.startsWith(";")) {
			str = str.substring(1, str.length());
		}
		if (str.startsWith("+")) {
			str = str.substring(1, str.length());
		}
		if (str.startsWith(";")) {
			str = str.substring(1, str.length());
		}
		if (str.endsWith("?")) {
			str = str.substring(0, str.length() - 1);
		}
		return str.getBytes();
	}
}
