package com.renletro.util;

/**
 * Receives the int value that precedes a card reply's data.
 */
public interface IntCallback {
	void onInt(int value);
}
