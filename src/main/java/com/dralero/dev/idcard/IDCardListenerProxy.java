/*
 * Receives ID card read callbacks from the remote service on a Binder thread. It reposts each one
 * to the owner's main-thread Handler, so the app's OnReadIDCardListener runs on the main thread.
 */
package com.dralero.dev.idcard;

import android.os.RemoteException;

/**
 * 刷卡操作回调代理类
 * 
 */
class IDCardListenerProxy extends IOnIDCardReadListener.Stub {

	/* 用户实现的回调函数类 */
	IDCardManager.OnReadIDCardListener listener = null;
	/* 当前类所属于的IDCardManager对象 */
	final IDCardManager owner;
	
	public IDCardListenerProxy(IDCardManager owner, IDCardManager.OnReadIDCardListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onFindIDCard(final IDCardInfo idcard) throws RemoteException {
		// The parameters are final so the posted Runnable can capture them.
		owner.mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFindIDCard(idcard);
			}
		});
	}

	@Override
	public void onTimeout() throws RemoteException {
		owner.mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTimeout();
			}
		});
	}

	@Override
	public void onError(final int errorCode) throws RemoteException {
		owner.mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(errorCode);
			}
		});
	}
}
