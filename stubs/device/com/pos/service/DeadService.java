/*
 * Stands in for a terminal service whose process has died: every call through it throws
 * DeadObjectException, as a binder to a dead process does.
 */
package com.pos.service;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

public class DeadService extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new DeadObjectException();
    }
}
