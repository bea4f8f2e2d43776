package com.renletro.device;

import com.renletro.scan.ScannerCallbackStub;

/**
 * Re-posts scan results from a binder thread to ScannerDevice's main-looper handler, with the
 * result in arg1 and the scanned text in obj.
 */
class ScannerCallback extends ScannerCallbackStub{

    final ScannerDevice owner;
    ScannerCallback(ScannerDevice owner){
        this.owner = owner;
    }

    @Override
    public void onScanResult(int result, String data) {
        if(owner.handler != null){
            owner.handler.obtainMessage(0, result, 0, data).sendToTarget();
        }
    }
}
