/*
 * Callback through which each received chunk of sonar data arrives as bytes.
 */
package com.renletro.b;

public interface SonarListener {
	/**
	 * 收到声波数据
	 */
	public void onData(byte[] data);
}
