/*
 * Delivers an error to the controller's listener on its own thread after logging it; a failure
 * inside the listener is only logged, since handleError would post another ErrorTask.
 */
package com.newland.me.emv;

class ErrorTask implements Runnable{
	final Exception error;
	final AbstractEmvController controller;
	
	ErrorTask(AbstractEmvController controller, Exception error){
		this.controller = controller;
		this.error = error;
	}
	
	@Override
	public void run() {
		try{
			AbstractEmvController.logger.info("publish emv error!", error);
			controller.listener.onError(controller, error);
		}
		catch(Exception e){
			AbstractEmvController.logger.error("do listener onEmvError meeting error!", e);
		}
	}
	
}
