/*
 * Lets getAccountInfo block on an asynchronous EMV transaction. It accepts the transfer
 * confirmation at once, records the card info on finish or an exception on error or fallback, and
 * wakes the waiting thread through a private lock; the other requests are ignored.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;

class SyncCardInfoListener implements EmvControllerListener{
	Throwable error;
	EmvCardInfo cardInfo;
	boolean finished;
	private Object lock;
	final AbstractEmvModule module;
	
	SyncCardInfoListener(AbstractEmvModule module){
		this.module = module;
		finished = false;
		lock = new Object();
	}
	@Override
	public void onRequestAmountEntry(EmvTransController TransController, EmvTransInfo transInfo) {
		
	}
	@Override
	public void onRequestSelectApplication(EmvTransController TransController, EmvTransInfo transInfo) throws Exception {
	}
	@Override
	public void onRequestPinEntry(EmvTransController TransController, EmvTransInfo transInfo) throws Exception {
	}
	@Override
	public void onRequestOnline(EmvTransController TransController, EmvTransInfo transInfo) throws Exception {
	}
	/**
	 * Waits only while nothing has arrived yet, so a result delivered before await is not missed;
	 * a single timed wait that returns on the first notify or after 48 seconds.
	 */
	void await() throws InterruptedException {
		synchronized(lock){
			if(error == null && cardInfo == null)
				lock.wait(AbstractEmvModule.TIMEOUT_MILLIS);
		}
	}
	@Override
	public void onFallback(EmvTransInfo fallbackInfo) throws Exception {
		synchronized(lock){
			error = new EmvTransferException("transfer to fallback");
			lock.notify();
		}
	}
	@Override
	public void onError(EmvTransController Transferer, Exception e) {
		synchronized(lock){
			error = e;
			lock.notify();
		}
	}
		
	/**
	 * Card info is stored even when success is false; finished then stays false, so getAccountInfo
	 * does not return it.
	 */
	@Override
	public void onEmvFinished(boolean success, EmvTransInfo transInfo) throws Exception {
		synchronized(lock){
			finished = success;
			cardInfo = new EmvCardInfo(transInfo.getCardNo(), 
					transInfo.getInterface_device_serial_number(),
					transInfo.getCardSequenceNumber(), 
					transInfo.getCardExpirationDate(),
					transInfo.getQpbocCardFunds(),
					transInfo.getPbocCardFunds());
			lock.notify();
		}
	}
	/**
	 * Accepting at once lets the controller continue past the confirmation without user input.
	 */
	@Override
	public void onRequestTransferConfirm(
			EmvTransController unionController, EmvTransInfo transInfo) throws Exception {
		unionController.transferConfirm(true);
	}
	
}
