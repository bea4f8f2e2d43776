/*
 * Single-method callback whose handle takes no arguments and returns nothing.
 */
package com.newland.me.emv;

/**
 * 处理设备对一个交易步骤的结果
 */
interface ResultCallback {

	void handle();
}
