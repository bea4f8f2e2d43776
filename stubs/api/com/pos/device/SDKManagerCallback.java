/*
 * Stands in for the terminal maker's device SDK (com.pos.device): told when SDKManager.init is done.
 */
package com.pos.device;

public interface SDKManagerCallback {
    void onFinish();
}
