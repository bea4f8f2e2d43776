/*
 * Gives apps one process-wide handle to a remote ID card reading service over Binder. searchIDCard
 * wraps the caller's listener in a new IDCardListenerProxy, which delivers results on the main
 * thread through mHandler. open and close forward their calls directly. A RemoteException is
 * printed and swallowed.
 */
package com.dralero.dev.idcard;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;

/**
 * 射频卡操作类，主要功能是读卡信息
 * 
 *
 */
@DeviceName(bName = "dralero_device_idcard_service", sName = "DeviceIDCardService")
public class IDCardManager extends AbstractDeviceManager {
	
	private static IDCardManager mInstance = null;
	private IIDCard mService;
	
	/* Main线程的handler引用 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	
	private IDCardManager(Context context) throws Exception {
		super(context);
	}
	
	@Override
	protected void onServiceStart(IBinder b) {
		mService = IIDCard.Stub.asInterface(b);
	}
	
	/**
	 * Lazily creates the instance. A failing constructor leaves it null, so null is returned and
	 * the next call tries again.
	 */
	public static IDCardManager getManager(Context c) {
		if (mInstance == null) {
			try {
				mInstance = new IDCardManager(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	/**
	 * 刷身份证，获取身份证信息
	 * 
	 * @param timeout 超时时间
	 * @param listener 刷卡操作回调
	 */
	public void searchIDCard(int timeout, OnReadIDCardListener listener) {
		try {
			mService.searchIDCard(timeout, new IDCardListenerProxy(this, listener));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		try {
			mService.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void open() {
		try {
			mService.open();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷卡操作回调接口
	 * 
	 */
	public interface OnReadIDCardListener {

		void onFindIDCard(IDCardInfo idcard);
		
		void onTimeout();
		
		void onError(int errorCode);
	}
}
