/*
 * Response to a command. The no-argument constructor gives SUCCESS with no throwable; the other
 * sets any state and throwable, such as FAILED with its cause.
 */
package com.newland.mtypex.command;

/**
 * 指令响应。成功时为指令的响应类实例；失败时带异常
 */
public class CommandResponse {
	private ResponseState state = ResponseState.SUCCESS;
	private Throwable throwable;

	public CommandResponse() {
	}

	public CommandResponse(ResponseState state, Throwable throwable) {
		this.state = state;
		this.throwable = throwable;
	}

	public ResponseState getState() {
		return state;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
