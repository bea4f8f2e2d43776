/*
 * Callback contract: a success code, or an error code with a message.
 */
package com.renletro.callback2;

public interface ResultCallback {
	void onSuccess(int code);

	void onError(int code, String message);
}
