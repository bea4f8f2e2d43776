/*
 * Result of a magnetic card swipe. It holds the raw track bytes returned by the service and, for
 * the two plain-text modes, splits them into one array per track. Only the mode, the first-track
 * flag and the raw bytes cross binder. The receiving side reparses them in the constructor, so the
 * split tracks are rebuilt rather than sent. Helpers derive a card number from track two and a
 * padded hex block from tracks two and three.
 */
package com.dralero.dev.magcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.HexUtil;
import com.dralero.dev.util.ParcelableUtil;

public class MagCardTrackData implements Parcelable {
	private int mode = MagCardCmd.MODE_NONE_ENCRYPT_SECOND_AND_THIRD;
	private boolean hasFirstTrackData;
	private byte[] trackData;
	private byte[] firstTrackData;
	private byte[] secondTrackData;
	private byte[] thirdTrackData;
	private byte[] trackDataEncrypeData;

	public MagCardTrackData(int mode, boolean flg, byte[] data) {
		this.mode = mode;
		hasFirstTrackData = flg;
		trackData = data;
		if (data == null || data.length == 0)
			return;
		// Encrypted and encoded modes keep only the raw bytes; no track arrays are filled.
		if (mode != MagCardCmd.MODE_NONE_ENCRYPT_SECOND_AND_THIRD && mode != MagCardCmd.MODE_NONE_ENCRYPT_ALL)
			return;
		// Each track is a length byte followed by that many bytes, and a zero length skips only
		// the length byte. In mode 0x01, data {3,'1','2','3',2,'4','5'} gives track two "123" and
		// track three "45".
		int offset = 0;
		if (mode == MagCardCmd.MODE_NONE_ENCRYPT_ALL) {
			int firstLen = data[offset] & 0xff;
			if (firstLen > 0) {
				firstTrackData = new byte[firstLen];
				System.arraycopy(data, offset + 1, firstTrackData, 0, firstLen);
				offset += firstLen + 1;
			} else {
				offset += 1;
			}
		}

		int secondLen = data[offset] & 0xff;
		if (secondLen > 0) {
			secondTrackData = new byte[secondLen];
			System.arraycopy(data, offset + 1, secondTrackData, 0, secondLen);
			offset += secondLen + 1;
		} else {
			offset += 1;
		}

		int thirdLen = data[offset] & 0xff;
		if (thirdLen > 0) {
			thirdTrackData = new byte[thirdLen];
			System.arraycopy(data, offset + 1, thirdTrackData, 0, thirdLen);
		}
	}

	public String getCardNumber() {
		if (secondTrackData == null)
			return null;
		// Strips the sentinel characters and keeps the text before the first '=', so ";1234=5678?"
		// yields "1234".
		return new String(formatTrackData(secondTrackData)).split("=")[0];
	}

	public byte[] getFirstTrackData() {
		return firstTrackData;
	}

	public void setFirstTrackData(byte[] firstTrackData) {
		this.firstTrackData = firstTrackData;
	}

	public byte[] getSecondTrackData() {
		return secondTrackData;
	}

	public void setSecondTrackData(byte[] secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	public byte[] getThirdTrackData() {
		return thirdTrackData;
	}

	public void setThirdTrackData(byte[] thirdTrackData) {
		this.thirdTrackData = thirdTrackData;
	}

	/**
	 * Computed on the first request and cached, so later setter calls do not refresh it.
	 */
	public byte[] getTrackDataEncrypeData() {
		if (trackDataEncrypeData == null)
			trackDataEncrypeData = encrypTrackData();
		return trackDataEncrypeData;
	}

	public byte[] getRawTrackData() {
		return trackData;
	}

	private byte[] encrypTrackData() {
		String thirdData;
		String secondData = new String(getSecondTrackData()).replace("=", "D");
		thirdData = getThirdTrackData() == null ? "" : new String(getThirdTrackData()).replace("=", "D");

		int len2 = secondData.length();
		int len3 = thirdData.length();
		String lengSecond = Integer.toHexString(len2);
		String lengThird = Integer.toHexString(len3);
		if (lengSecond.length() % 2 == 1) {
			lengSecond = "0" + lengSecond;
		}
		if (lengThird.length() % 2 == 1) {
			lengThird = "0" + lengThird;
		}
		if (len2 % 2 != 0)
			secondData += "F";
		if (len3 % 2 != 0)
			thirdData += "F";
		secondData = lengSecond + secondData;
		thirdData = lengThird + thirdData;
		String trackEncryData = secondData + thirdData;

		// Always appends 0x90 and then zero bytes to complete a 16-hex-character block. For
		// example, a second track of "1234=56" with no third track becomes "071234D56F00" (12
		// characters), so reserveLength is 8 - 6 = 2 and the result is "071234D56F009000", which
		// is eight bytes. A string already on a block boundary gets a full extra block.
		int reserveLength = 8 - (trackEncryData.length() % 16) / 2;
		if (reserveLength > 0) {
			trackEncryData = trackEncryData + "90";
			for (int i = 0; i < reserveLength - 1; i++) {
				trackEncryData = trackEncryData + "00";
			}
		}
		return HexUtil.hexStringToByte(trackEncryData.toUpperCase());
	}

	private byte[] formatTrackData(byte[] rawTrackData) {
		String trackData = new String(rawTrackData);
		if (trackData.startsWith(";")) {
			trackData = trackData.substring(1, trackData.length());
		}
		if (trackData.startsWith("+")) {
			trackData = trackData.substring(1, trackData.length());
		}
		if (trackData.startsWith(";")) {
			trackData = trackData.substring(1, trackData.length());
		}
		if (trackData.endsWith("?")) {
			trackData = trackData.substring(0, trackData.length() - 1);
		}
		return trackData.getBytes();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match CREATOR.createFromParcel.
		dest.writeInt(mode);
		// Setter changes to the split tracks are not written; only these three values are sent.
		dest.writeInt(hasFirstTrackData ? 1 : 0);
		ParcelableUtil.writeByteArray(dest, trackData);
	}

	public static Parcelable.Creator CREATOR = new Parcelable.Creator<MagCardTrackData>() {
		@Override
		public MagCardTrackData[] newArray(int size) {
			return new MagCardTrackData[size];
		}

		@Override
		public MagCardTrackData createFromParcel(Parcel source) {
			int mode = source.readInt();
			boolean flg = 1 == source.readInt();
			byte[] data = ParcelableUtil.readByteArray(source);
			return new MagCardTrackData(mode, flg, data);
		}
	};
}
