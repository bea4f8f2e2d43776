/*
 * Delivers a fallback notice to the listener off the step thread; if the listener throws, the
 * controller's handleError reports it.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;

class FallbackTask implements Runnable{
	final EmvTransInfo info;
	final AbstractEmvController controller;
	
	FallbackTask(AbstractEmvController controller, EmvTransInfo info){
		this.controller = controller;
		this.info = info;
	}
	
	@Override
	public void run(){
		try{
			controller.listener.onFallback(info);
		}
		catch(Exception e){
			controller.handleError(e);
		}
	}
	
}
