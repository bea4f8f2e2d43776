/*
 * Rebuilds PINSignCmd objects from a Parcel through its package-private constructor and allocates
 * arrays of them, serving as PINSignCmd.CREATOR.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 为了实现Parceleable 的额外操作类
 *
 */
class PINSignCmdCreator implements Parcelable.Creator {
    @Override
    public PINSignCmd createFromParcel(Parcel source) {
        return new PINSignCmd(source);
    }

    @Override
    public PINSignCmd[] newArray(int size) {
        return new PINSignCmd[size];
    }
}
