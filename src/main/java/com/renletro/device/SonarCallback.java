package com.renletro.device;

import com.renletro.sonar.SonarCallbackStub;

/**
 * Re-posts sonar data from a binder thread to SonarDevice's main-looper handler.
 */
class SonarCallback extends SonarCallbackStub{

    final SonarDevice owner;
    SonarCallback(SonarDevice owner){
        this.owner = owner;
    }

    @Override
    public void onData(byte[] data) {
        if(owner.handler != null){
            owner.handler.obtainMessage(0, data).sendToTarget();
        }
    }
}
