/*
 * Forwards an authorisation result from a binder callback to AuthorizationManagerImpl's handler as
 * message what 0.
 */
package com.renletro.device;

import com.renletro.authorize.AuthorizationCallbackStub;

/**
 * Re-posts the authorisation result to AuthorizationManagerImpl's handler in arg1.
 */
class AuthorizationCallback extends AuthorizationCallbackStub {
   final AuthorizationManagerImpl owner;

   AuthorizationCallback(AuthorizationManagerImpl owner) {
      this.owner = owner;
   }

   public void onResult(int result) {
      // If the handler is not yet set, the result is dropped.
      if (this.owner.handler != null) {
         this.owner.handler.obtainMessage(0, result, 0).sendToTarget();
      }
   }
}
