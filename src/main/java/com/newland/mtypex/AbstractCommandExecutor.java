/*
 * Runs device commands through a connection's command invoker, either synchronously (optionally
 * with a timeout) or asynchronously with a listener. Every path first calls checkConnection on the
 * connection. Synchronous responses then pass through checkResult, which turns a user cancel into
 * null and a failure into DeviceRTException. Asynchronous responses skip checkResult; they reach
 * the caller's listener after a ProcessEventResolver turns them into events.
 */
package com.newland.mtypex;

import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;
import com.newland.mtypex.command.ResponseState;

import java.util.concurrent.TimeUnit;

public abstract class AbstractCommandExecutor {
	protected CommandResponse executeWithTimeout(DeviceConnection owner,
			DeviceCommand command, long timeout,
			TimeUnit unit) {
		this.ensureReady(owner);
		CommandResponse resp = null;
		// A timeout of zero or less means no limit, so run is used and unit is ignored.
		if (timeout <= 0) {
			resp = owner.getCommandInvoker().run(command);
		} else {
			resp = owner.getCommandInvoker().runWithTimeout(command,
					timeout, unit);
		}
		return this.checkResult(owner,resp);
	}

	/**
	 * 校验响应：用户取消返回 null，失败时抛出 DeviceRTException
	 */
	protected CommandResponse checkResult(DeviceConnection owner,CommandResponse resp) {
		// Callers must handle null: a cancelled command yields no response object and no
		// exception.
		if(ResponseState.USER_CANCELED == resp.getState()){
			return null;
		}
		// This if has no braces, so it governs the whole if/else below; any FAILED response ends
		// in an exception. All other states fall through to return resp.
		if (ResponseState.FAILED == resp.getState()) 
			if (resp.getThrowable() != null) {
				if (resp.getThrowable() instanceof DeviceRTException) {
					DeviceRTException cause = (DeviceRTException) resp.getThrowable();
					// Rewraps the device exception with its own code and message and keeps the
					// original as the cause.
					throw new DeviceRTException(cause.getCode(),cause.getMessage(),cause);
				}
				if (resp.getThrowable() instanceof DeviceException) {
					DeviceException cause = (DeviceException) resp.getThrowable();
					throw new DeviceRTException(cause.getCode(),cause.getMessage(),cause);
				}
				Throwable cause = resp.getThrowable();
				// Any other throwable gets code -100, the same code used when no throwable is
				// attached.
				throw new DeviceRTException(-100,cause.getMessage(),cause);
			}else{
				throw new DeviceRTException(-100,"unknown exception!");
			}
		return resp;
	}

	private void ensureReady(DeviceConnection owner) {
		owner.checkConnection();
	}

	/**
	 * Passing -1 takes the no-timeout branch, so the null unit is never read.
	 */
	protected CommandResponse execute(DeviceConnection owner, DeviceCommand command) {
		return this.executeWithTimeout(owner,command, -1, null);
	}

	protected void executeAsync(DeviceConnection owner,
			DeviceCommand command, DeviceEventListener listener,
			ProcessEventResolver eventResolver) {
		this.ensureReady(owner);
		// The wrapper resolves each raw response into a process event before the caller's listener
		// sees it.
		ResolvingEventListener _listener = new ResolvingEventListener(this,
				eventResolver,
				listener);
		owner.getCommandInvoker().runAsync(command, _listener);
	}

	protected void executeAsyncWithTimeout(DeviceConnection owner,
			DeviceCommand command, long timeout,
			TimeUnit unit, DeviceEventListener listener,
			ProcessEventResolver eventResolver) {
		this.ensureReady(owner);
		// Same as executeAsync but with the timeout-specific wrapper and runAsyncWithTimeout on
		// the invoker.
		TimeoutResolvingEventListener _listener = new TimeoutResolvingEventListener(
				this, eventResolver, listener);
		owner.getCommandInvoker().runAsyncWithTimeout(command,
				timeout, unit, _listener);
	}

}
