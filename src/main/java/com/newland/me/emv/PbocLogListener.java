/*
 * Collects PBOC transaction logs for EmvModuleBase.fetchPbocLog while an EMV flow runs. When
 * transfer confirmation is requested, it splits external tag 0xdf77 into fixed-size records, adds
 * them to logs and confirms the transfer. The finish, fallback and error callbacks record the
 * outcome under lock, notify any waiter and clear the owner's pbocRunning flag, which ends the
 * polling loop in fetchPbocLog. The remaining callbacks take no controller action.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.PbocTransLog;

import java.util.ArrayList;
import java.util.List;

class PbocLogListener implements EmvControllerListener{

	final EmvModuleBase owner;
	/**
	 * Filled during onRequestTransferConfirm; fetchPbocLog returns this list only when finished is
	 * true.
	 */
	List<PbocTransLog> logs;
	boolean finished;
	/**
	 * Guards the outcome fields and is the monitor used by waitForResult and the terminal
	 * callbacks.
	 */
	private Object lock;
	Throwable error;
	
	PbocLogListener(EmvModuleBase owner ) {
		this.owner = owner;
		this.finished = false;
		this.lock = new Object();
		logs = new ArrayList<>();
	}
	
	@Override
	public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvInfo) throws Exception {
		
		
	}

	@Override
	public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo emvInfo) throws Exception {
		
		byte[] b =  emvInfo.getExternal(0xdf77);
		try {
			// Fewer than 44 bytes, or no data, means no complete record, so the transfer is
			// confirmed with logs left empty.
			if(b==null||b.length/44<1){
				controller.transferConfirm(true);
				return;
			}
			// records are 44 bytes apart; each log is built from the first 43
			for (int i = 0; i < b.length/44; i++) {
				byte[] logWithoutISN = new byte[43];
				System.arraycopy(b, 44*i, logWithoutISN, 0, 43);
				PbocTransLog pbocLog =new  PbocTransLog(logWithoutISN,logWithoutISN.length);
				logs.add(pbocLog);
			}
		} catch (Exception e) {
			// A parsing failure is logged, and any records already added stay in logs; the
			// transfer is still confirmed below.
			e.printStackTrace();
			owner.logger.error("MEEmvModule fetchPbocLog onRequestTransferConfirm异常："+e);
		}

		controller.transferConfirm(true);

	}

	@Override
	public void onRequestPinEntry(EmvTransController controller, EmvTransInfo emvInfo) throws Exception {
		
		owner.logger.debug("MEEmvModule fetchPbocLog onRequestPinEntry  ----------------------------" );
		
	}

	@Override
	public void onRequestOnline(EmvTransController controller, EmvTransInfo emvInfo) throws Exception {
		owner.logger.debug("MEEmvModule fetchPbocLog onRequestOnline ---------------------------" );
	}
	// waits up to 60 ms for a notification from the callbacks
	void waitForResult() throws InterruptedException {
		synchronized (lock) {
			// The wait is timed, so a notify sent before this call is not needed: the caller
			// re-checks pbocRunning after at most 60 ms.
			lock.wait(60L);
		}
	}
	
	@Override
	public void onEmvFinished(boolean success, EmvTransInfo emvInfo) throws Exception {
		owner.logger.debug("MEEmvModule fetchPbocLog onEmvFinished ---------------------------" );
		synchronized (lock) {
			// finished stores success, so a failed finish leaves error null and fetchPbocLog
			// returns null without logging an error.
			this.finished = success;
			lock.notify();
			owner.pbocRunning = false;
		}
	}

	@Override
	public void onFallback(EmvTransInfo transInfo) throws Exception {
		synchronized (lock) {
			// Fallback is recorded as an EmvTransferException, which fetchPbocLog logs before
			// returning null.
			error = new EmvTransferException("transfer to fallback");
			lock.notify();
			owner.pbocRunning = false;
		}
	}

	@Override
	public void onError(EmvTransController controller, Exception e) {
		synchronized (lock) {
			this.error = e;
			lock.notify();
			owner.pbocRunning = false;
		}
		return;
	}



	@Override
	public void onRequestAmountEntry(EmvTransController controller, EmvTransInfo transInfo) {

		
	}

}
