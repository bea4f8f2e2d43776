package com.renletro.listener;

/**
 * Receives a transaction result: its type (0 to 11) and up to two data objects.
 */
public interface ResultListener {
	void onCallback(int type, Object data, Object optionalData);
}
