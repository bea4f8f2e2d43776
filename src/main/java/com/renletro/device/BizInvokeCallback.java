package com.renletro.device;

import com.renletro.bizinvoke.BizInvokeCallbackStub;

/**
 * Re-posts business events to BizServiceInvokerImpl's handler: what 0 with {event name, package
 * name, data}, what 1 with {connected, error info}.
 */
class BizInvokeCallback extends BizInvokeCallbackStub {
   final BizServiceInvokerImpl owner;

   BizInvokeCallback(BizServiceInvokerImpl owner) {
      this.owner = owner;
   }

   public void onEvent(String eventName, String packageName, byte[] data) {
      this.post(0, new Object[]{eventName, packageName, data});
   }

   public void onConnected(boolean connected, String errorInfo) {
      this.post(1, new Object[]{connected, errorInfo});
   }

   private void post(int what, Object[] obj) {
      if (this.owner.handler != null) {
         this.owner.handler.obtainMessage(what, obj).sendToTarget();
      }
   }
}
