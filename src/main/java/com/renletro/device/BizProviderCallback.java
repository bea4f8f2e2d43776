/*
 * Receives provider events and forwards them to BizDevice.dispatch: record lists with their
 * pending count as message 0, and texts as message 1 with extra 0.
 */
package com.renletro.device;

import android.os.RemoteException;

import com.renletro.bizprovider.EventCallbackStub;

import java.util.List;

class BizProviderCallback extends EventCallbackStub{

    final BizDevice owner;
    BizProviderCallback(BizDevice owner){
        this.owner = owner;
    }

    @Override
    public void onEvents(@SuppressWarnings("rawtypes") List recs, int pendingCount) throws RemoteException {
        owner.dispatch(0, recs, pendingCount);
    }

    @Override
    public void onMessage(String msg) throws RemoteException {
        owner.dispatch(1, msg, 0);
    }

}
