/*
 * Binder interface for a magnetic card reader service, covering asynchronous and blocking swipes,
 * cancel, the prompt tone switch and the swipe speed query, each of which can fail with
 * RemoteException.
 */
package com.dralero.dev.magcard;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

public interface IMagCard extends IInterface {
	public void swipe(MagCardCmd cmd, IOnSwipedListener l) throws RemoteException;

	public BinderRet swipeSync(MagCardCmd cmd) throws RemoteException;

	public boolean cancel() throws RemoteException;

	public boolean setPromptTone(boolean promptFlg) throws RemoteException;

	public int getSwipeCardSpeed() throws RemoteException;
}
