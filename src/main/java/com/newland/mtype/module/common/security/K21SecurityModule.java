/*
 * Adds three calls to SecurityModule: two switch the key sound, one confirms for IM81.
 */
package com.newland.mtype.module.common.security;

/**
 * K21 安全模块：另有按键音开关和 IM81 确认
 */
public interface K21SecurityModule extends SecurityModule {

	void turnoffKeySound();

	void turnOnKeySound();

	void confirmForIM81();
}
