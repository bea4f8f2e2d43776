/*
 * Rebuilds PINPadVersion objects from a Parcel through its package-private constructor and
 * allocates arrays of them, serving as PINPadVersion.CREATOR.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 为了实现Parcelable的额外操作类
 *
 */
class PINPadVersionCreator implements Parcelable.Creator {
    @Override
    public PINPadVersion createFromParcel(Parcel source) {
        return new PINPadVersion(source);
    }

    @Override
    public PINPadVersion[] newArray(int size) {
        return new PINPadVersion[size];
    }
}
