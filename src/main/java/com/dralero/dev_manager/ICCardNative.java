/*
 * Turns the native IC-card client's callback-driven commands into blocking Java calls. The static
 * initializer loads the native library through Utils.loadJniLib, and the constructor picks a
 * Handler looper and wraps the instance in a weak reference that is passed to native calls.
 * operateCardExtend and resetCardExtend take the shared doExtendFuncSem permit, start a native
 * operation, then wait on postEventSem. postEventFromNative stores MSG0 payloads in the static
 * response field and releases that semaphore, which wakes the waiting call.
 */
package com.dralero.dev_manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ICCardNative extends Utils{
	private static final int MSG0 = 0;
	private static final int MSG1 = 1;
	private static int detectCardFlag = 0;
	/**
	 * Static, so it holds the latest MSG0 payload for all instances and is read by whichever
	 * extend call wakes next.
	 */
	private static byte[] response = null;
	private EventHandler mEventHandler;
	private Object mThis;
	private static final int OPERATE_CARD_TIME_OUT = 60;
	/**
	 * Starts with no permits, so the extend calls block until a native callback releases one.
	 */
	private static Semaphore postEventSem = new Semaphore(0);
	/**
	 * A single permit lets only one extend operation run at a time across all instances.
	 */
	private static Semaphore doExtendFuncSem = new Semaphore(1);
	private static int eventID = 0;
	static {
        loadJniLib("libdm_ic_card_client.so");
    }
	
	public ICCardNative() {
		Looper looper;
        // If neither looper exists, the handler stays null, postEventFromNative returns without
        // releasing, and extend calls return null after their 60-second wait.
        if ((looper = Looper.myLooper()) != null) {
        	mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	mEventHandler = new EventHandler(looper);
        } else {
        	mEventHandler = null;
        }
        /* Native code uses this weak reference to invoke callback methods */
        mThis = new WeakReference<ICCardNative>(this);
	}
	
	/**
	 * Static and synchronized, so native callbacks run one at a time. It returns quietly once the
	 * instance behind the weak reference has been collected.
	 */
	private synchronized static void postEventFromNative(Object classThis,
			int method, int what, int arg1, int arg2, Object obj){
		ICCardNative iccn = (ICCardNative)((WeakReference)classThis).get();
		if(iccn == null){
			return;
		}
		
		if (iccn.mEventHandler != null) {
            Message msg = iccn.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            iccn.mEventHandler.sendMessage(msg);
            switch (what) {
            case MSG0:
            	Log.w("postEventFromNative", "Response Data:\n" + formatHex((byte[]) obj , ((byte[]) obj).length) );
            	response = (byte[]) obj;
            	break;
            default:
            	Log.e("postEventFromNative", "Unknown message type " + what);
            }
			// Released for every message type, so the waiting call resumes on the first callback
			// of any kind.
			postEventSem.release();
        }
	}
	
	public byte[] operateCardExtend(byte[] data) throws Exception{
		byte[] ret = null;
		Log.w("operateCardExtend","begin! ");
		// Waits up to 60 seconds for the shared permit and returns null if another extend call
		// keeps it that long.
		if(doExtendFuncSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS) == false){
			return null;
		}
		// Clears releases left by late callbacks of earlier operations, so the wait below counts
		// only this operation's callback.
		postEventSem.drainPermits();
		int _ret = operateCardExtend(mThis, data);
		Log.w("operateCardExtend","ret: " + _ret);
		// A nonzero native status returns the permit at once and yields null without waiting.
		if(_ret != 0){
			doExtendFuncSem.release();
			return null;
		}
		
		// The permit is released before reading response, so a timeout yields null, and a callback
		// within 60 seconds yields its payload.
		boolean retState = postEventSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS);
		doExtendFuncSem.release();
		if(retState == true){
			ret = response;
		}
		else{
			ret = null;
		}
		
		return ret;
	}
	
	public byte[] resetCardExtend() throws Exception{
		byte[] ret = null;
		Log.w("resetCardExtend","begin! ");
		if(doExtendFuncSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS) == false){
			return null;
		}
		postEventSem.drainPermits();
		// Same sequence as operateCardExtend, with no command bytes sent.
		int _ret = resetCardExtend(mThis);
		Log.w("resetCardExtend","ret: " + _ret);
		if(_ret != 0){
			doExtendFuncSem.release();
			return null;
		}
		
		boolean retState = postEventSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS);
		doExtendFuncSem.release();
		if(retState == true){
			ret = response;
		}
		else{
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * Returns the second byte of detectCard's result, sign-extended, when the first byte is 0;
	 * otherwise it returns 0.
	 */
	public static int checkCard(){
		byte[] ret = detectCard();
		if(ret[0] == 0){
			return ret[1];
		}
		return 0;
	}
	public static native byte[] operateCard(byte[] data);
	public static native byte[] resetCard();
	public static native int setCard(byte[] config);
	public static native byte[] doCmdSync(int address, byte[] data);
	public static native int operateCardExtend(Object iccn, byte[] data);
	public static native int resetCardExtend(Object iccn);
	public static native byte[] detectCard();
	public static native int doCmdAsync(Object iccn, byte[] input_data, int input_len, byte[] output_buff, int output_size, int isContact, int operateAdress, int flag_real_result);
	public static native int devOpen();
	public static native int devClose();

	/**
	 * Runs on the chosen looper and only logs messages; unknown types are logged as errors.
	 */
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.w("handleMessage", "msg: " + msg.what + " , arg1: " + msg.arg1 + " ,arg2: " + msg.arg2);
			switch (msg.what) {
			case MSG0:
				if (msg.arg2 != 0) {
					int errorCode = msg.arg2;
				}
				break;
			default:
				Log.e("handleMessage", "Unknown message type " + msg.what);
				return;
			}
		}

	}
}
