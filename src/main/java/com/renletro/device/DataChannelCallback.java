package com.renletro.device;

import com.renletro.bizservice.BizPushCallbackStub;

import java.nio.charset.StandardCharsets;

/**
 * Re-posts data pushed by the business service to DataChannelImpl's handler as what 2, as text.
 */
class DataChannelCallback extends BizPushCallbackStub {
   final DataChannelImpl owner;

   DataChannelCallback(DataChannelImpl owner) {
      this.owner = owner;
   }

   public void receiveBytes(byte[] data) {
      if (this.owner.handler != null) {
         this.owner.handler.obtainMessage(2, data == null ? null : new String(data, StandardCharsets.UTF_8)).sendToTarget();
      }
   }
}
