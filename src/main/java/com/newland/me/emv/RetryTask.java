/*
 * Runs a ResultHandler's onRetry with the execute result on a separate thread; exceptions go to
 * the owning controller's handleError.
 */
package com.newland.me.emv;

class RetryTask implements Runnable{
	final Integer executeResult;
	final ResultHandler handler;

	RetryTask(ResultHandler handler, Integer executeResult){
		this.handler = handler;
		this.executeResult = executeResult;
	}

	@Override
	public void run() {
		try{
			handler.onRetry(executeResult);
		}
		catch(Exception e){
			handler.controller.handleError(e);
		}
	}
}
