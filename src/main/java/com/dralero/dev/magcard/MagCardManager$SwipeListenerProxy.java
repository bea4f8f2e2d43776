/*
 * Binder-side listener handed to the card service. Each callback from the service is reposted onto
 * the manager's main-looper Handler, so the application's MagCardManager$OnSwipedListener runs on
 * the main thread rather than the binder thread.
 */
package com.dralero.dev.magcard;

import android.os.RemoteException;

class MagCardManager$SwipeListenerProxy extends IOnSwipedListener$Stub {
    MagCardManager$OnSwipedListener mListener;
    final MagCardManager manager;

    public MagCardManager$SwipeListenerProxy(MagCardManager mgr, MagCardManager$OnSwipedListener l) {
        this.manager = mgr;
        this.mListener = l;
    }

    @Override
    public void onSwipeSuccess(MagCardTrackData data) throws RemoteException {
        manager.mHandler.post(new Runnable() {
            // Arguments are copied into fields of the Runnable through setData, which returns the
            // same Runnable so it can be posted in one expression.
            MagCardTrackData mData;

            @Override
            public void run() {
                mListener.onSwipeSuccess(mData);
            }

            public Runnable setData(MagCardTrackData d) {
                mData = d;
                return this;
            }
        }.setData(data));
    }

    @Override
    public void onSwipeCanceled() throws RemoteException {
        // This callback carries no data, so its Runnable needs no setData.
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSwipeCanceled();
            }
        });
    }

    @Override
    public void onSwipeFailed(int errorCode, String reason) throws RemoteException {
        manager.mHandler.post(new Runnable() {
            int mErrorCode;
            String mErrReason;

            @Override
            public void run() {
                mListener.onSwipeFailed(mErrorCode, mErrReason);
            }

            public Runnable setData(int ret, String r) {
                mErrorCode = ret;
                mErrReason = r;
                return this;
            }
        }.setData(errorCode, reason));
    }
}
