/*
 * Reacts to the death of the service binder by clearing the SDK's connection through
 * resetConnection, then running startReader again with the stored context.
 */
package com.renletro.device;

import android.os.IBinder;
import android.util.Log;

class DeathWatcher implements IBinder.DeathRecipient {

    final WeiposSdk owner;

    DeathWatcher(WeiposSdk owner){
        this.owner = owner;
    }

    @Override
    public void binderDied() {
        Log.e("Weipos_SDK", "binderDied!restart bind Service!");
        owner.resetConnection();
        owner.startReader(owner.context, owner.listener);
    }
}
