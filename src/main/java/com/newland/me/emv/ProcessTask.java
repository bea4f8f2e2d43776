package com.newland.me.emv;

/**
 * Runs the transaction's step chain on its own thread.
 */
class ProcessTask implements Runnable {
	final AbstractEmvController controller;

	ProcessTask(AbstractEmvController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.processStep();
	}
}
