/*
 * Wraps the device buzzer behind a single beep call.
 */
package com.renletro.api;

/**
 * 蜂鸣器
 */
public interface BeepManager {
	public void beep();
}
