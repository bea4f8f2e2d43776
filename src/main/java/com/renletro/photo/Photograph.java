/*
 * Binder interface for the photo service: flash and shutter sound switches, plus registration of a
 * PhotographCallback.
 */
package com.renletro.photo;

import android.os.IInterface;
import android.os.RemoteException;

public interface Photograph extends IInterface {

	public void setFlashEnabled(boolean enabled) throws RemoteException;

	public void registerCallback(PhotographCallback cb) throws RemoteException;
	
	//设置shutter音
	public void setShutterSound(boolean enable) throws RemoteException;

}
