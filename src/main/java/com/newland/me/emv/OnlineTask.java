/*
 * Asks the listener for online authorisation on its own thread; if the listener throws,
 * handleError fails the transaction and reports it.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class OnlineTask implements Runnable {
	final EmvTransInfo info;
	final AbstractEmvController controller;

	OnlineTask(AbstractEmvController controller, EmvTransInfo info){
		this.controller = controller;
		this.info = info;
	}

	@Override
	public void run() {
		try{
			controller.listener.onRequestOnline(controller, info);
		}
		catch(Exception e){
			controller.handleError(e);
		}
	}
}
