/*
 * Outcome of executing a command: success, failure, or cancelled by the user.
 */
package com.newland.mtypex.command;

/**
 * 指令响应状态
 */
public enum ResponseState {
	SUCCESS, FAILED, USER_CANCELED
}
