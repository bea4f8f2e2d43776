/*
 * Delivers the success flag and transaction info to onEmvFinished on its own thread; listener
 * exceptions go to the controller's handleError.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class FinishTask implements Runnable {
	final boolean success;
	final EmvTransInfo info;
	final AbstractEmvController controller;

	FinishTask(AbstractEmvController controller, boolean success, EmvTransInfo info){
		this.controller = controller;
		this.success = success;
		this.info = info;
	}

	@Override
	public void run() {
		try{
			controller.listener.onEmvFinished(success, info);
		}
		catch(Exception e){
			controller.handleError(e);
		}
	}
}
