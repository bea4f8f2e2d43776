/*
 * Command with a volatile cancel flag, so a cancel from one thread is seen by the thread reading
 * the reply.
 */
package com.newland.mtypex.command;

/**
 * 可取消的指令：cancel 后，等待它响应的连接不再等待，以 USER_CANCELED 返回
 */
public abstract class CancelableCommand extends AbstractCommand {
	private volatile boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
