package com.dralero.frame.aidl;

/**
 * Tells the user of NetWorkViewController how its connection to the network view service went.
 */
public interface OnServiceStateChangeListener {

	void connected();

	void disConnected();

	void onConnectedError(Exception e);
}
