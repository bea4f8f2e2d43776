/*
 * Holds the text and photo bytes of an ID card and moves them across Binder as two length-prefixed
 * byte arrays, text first and photo second.
 */
package com.dralero.dev.idcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证信息：读卡模块返回的文字信息与照片信息
 */
public class IDCardInfo implements Parcelable {

	private byte[] text;
	private byte[] photo;

	public IDCardInfo(byte[] text, byte[] photo) {
		this.text = text;
		this.photo = photo;
	}

	/**
	 * 文字信息
	 */
	public byte[] getText() {
		return text;
	}

	/**
	 * 照片信息
	 */
	public byte[] getPhoto() {
		return photo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(text);
		dest.writeByteArray(photo);
	}

	public static final Parcelable.Creator<IDCardInfo> CREATOR = new Parcelable.Creator<IDCardInfo>() {
		@Override
		public IDCardInfo createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the first createByteArray yields text and
			// the second photo, the same order writeToParcel uses.
			return new IDCardInfo(source.createByteArray(), source.createByteArray());
		}

		@Override
		public IDCardInfo[] newArray(int size) {
			return new IDCardInfo[size];
		}
	};
}
