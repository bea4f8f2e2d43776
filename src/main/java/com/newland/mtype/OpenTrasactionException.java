/*
 * Checked exception carrying only a message.
 */
package com.newland.mtype;

/**
 * 打开或结束设备事务失败
 */
public class OpenTrasactionException extends Exception {

	public OpenTrasactionException(String msg) {
		super(msg);
	}
}
