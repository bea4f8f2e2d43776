/*
 * Rebuilds GetPinCmd objects from a Parcel through its package-private constructor and allocates
 * arrays of them, serving as GetPinCmd.CREATOR.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 为了实现Parcelable的额外操作类
 *
 */

class GetPinCmdCreator implements Parcelable.Creator{
    @Override
    public GetPinCmd createFromParcel(Parcel source) {
        return new GetPinCmd(source);
    }

    @Override
    public GetPinCmd[] newArray(int size) {
        return new GetPinCmd[size];
    }
}
