package com.dralero.dev.util;

import android.os.Parcel;

public class ParcelableUtil {

	/**
	 * 写入字节数组，null写为长度-1
	 */
	public static void writeByteArray(Parcel dest, byte[] data) {
		dest.writeByteArray(data);
	}

	/**
	 * 读出writeByteArray写入的数组：长度-1得到null，0得到空数组
	 */
	public static byte[] readByteArray(Parcel in) {
		return in.createByteArray();
	}
}
