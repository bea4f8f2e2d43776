/*
 * Client-side wrapper around the INetWorkController AIDL service for status-bar style view
 * settings. initConnection binds with an explicit intent; the ServiceConnection then stores the
 * proxy and notifies the OnServiceStateChangeListener. Calls are meant to follow the listener's
 * connected() callback, and disConnect unbinds. Setters such as setViewColor skip the call while
 * no proxy exists, others throw, and most getters go through checkThread, which throws
 * IllegalAccessError until connected. RemoteException from the proxy reaches the caller.
 */
package com.dralero.frame.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;

public class NetWorkViewController {
	private Context mContext;
	/**
	 * Null until onServiceConnected; onServiceDisconnected does not clear it, so the null checks
	 * only cover the time before the first connection.
	 */
	INetWorkController controller;
	OnServiceStateChangeListener changeListener;
	/**
	 * Android delivers these callbacks asynchronously on the main thread after bindService
	 * returns.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(null!=changeListener){
				changeListener.disConnected();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			controller=INetWorkController.Stub.asInterface(service);
			if(null!=changeListener){
				changeListener.connected();
			}
		}
		
	};

	public NetWorkViewController(Context context) {
		this.mContext = context;
	}

	/**
	 * The listener is stored before binding, so the asynchronous connected() callback and the
	 * error path both see it.
	 */
	public void initConnection(OnServiceStateChangeListener changeListener) {
		this.changeListener=changeListener;
		// An exception from bindService goes to onConnectedError instead of reaching the caller;
		// so does a service that cannot be resolved (the intent is then null). Services must be
		// bound with explicit intents since Lollipop.
		try{
			mContext.bindService(
					AbstractDeviceManager.createExplicitFromImplicitIntent(mContext, new Intent("com.dralero.frame.networkcontroller")),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e ){
			if(null!=changeListener){
				changeListener.onConnectedError(e);
			}
		}
		
	}
	
	/**
	 * Android throws IllegalArgumentException when this connection is not registered, so call it
	 * only after a successful initConnection.
	 */
	public void disConnect(){
		mContext.unbindService(serviceConnection);
	}
	
	/**
	 * Silently does nothing before the service connects.
	 */
	public void setNetworkViewEnable(boolean enable) throws RemoteException {
		if(null!=controller){
			controller.setNetworkViewEnable(enable);
		}
	}

	/**
	 * Throws IllegalAccessError before the service connects, rather than returning a default.
	 */
	public boolean isNetWorkViewEnable()throws RemoteException {
		checkThread();
		return controller.isNetworkViewEnable();
	}

	public void setViewColor(int color)throws RemoteException {
		if(null!=controller){
			controller.setViewColor(color);
		}
	}
	
	public void setDigitalClockColor(int color)throws RemoteException{
		if(null!=controller){
			controller.setDigitalClockColor(color);
		}
	}

	public int getViewColor()throws NumberFormatException, RemoteException {
		checkThread();
		return controller.getViewColor();
	}

	public void setSignalViewEnable(boolean enable)throws RemoteException {
		if(null!=controller){
			controller.setSignalViewEnable(enable);
		}
	}

	public boolean isSignalViewEnable()throws RemoteException {
		checkThread();
		return controller.isSignalViewEnable();
	}

	public void setClockViewEnable(boolean enable)throws RemoteException {
		if(null!=controller){
			controller.setClockViewEnable(enable);
		}
	}

	public boolean isClockViewEnable()throws RemoteException {
		checkThread();
		return controller.isClockViewEnbale();
	}

	public void setDateEnable(boolean enable)throws RemoteException {
		if(null!=controller){
			controller.setDateEnable(enable);
		}
	}

	public boolean isDateEnable()throws RemoteException {
		checkThread();
		return controller.isDateEnabel();
	}

	public void setEthViewEnable(boolean enable)throws RemoteException {
		// Unlike setViewColor, this setter calls checkThread first, so it throws while unbound
		// instead of ignoring the call.
		checkThread();
		if(null!=controller){
			controller.setEthViewEnable(enable);
		}
	}

	public boolean isEthViewEnable()throws RemoteException {
		checkThread();
		return controller.isEthViewEnable();
	}

	public void setWifiMobileCoexsit(boolean enable)throws RemoteException {
		checkThread();
		if(null!=controller){
			controller.setWifiMobileCoexsit(enable);
		}
	}

	public boolean canWifiMobileCoexsit()throws RemoteException {
		return controller.canWifiMobileCoexsit();
	}

	public void setWifiViewEnable(boolean enable)throws RemoteException {
		checkThread();
		if(null!=controller){
			controller.setWifiViewEnable(enable);
		}
	}

	public boolean isWifiViewEnable()throws RemoteException {
		checkThread();
		return controller.isWifiViewEnable();
	}

	/**
	 * Coordinates go unchanged to the service; getViewX and getViewY read them back.
	 */
	public void setLocation(int x, int y)throws RemoteException {
		checkThread();
		if(null!=controller){
			controller.setLocation(x, y);
		}
	}

	public int getViewX()throws RemoteException {
		checkThread();
		return controller.getLocationX();
	}

	public int getViewY()throws RemoteException {
		checkThread();
		return controller.getLocationY();
	}

	public void setDateFormat(String format)throws RemoteException {
		checkThread();
		if(null!=controller){
			controller.setDateFormat(format);
		}
	}

	public String getDateFormat()throws RemoteException {
		checkThread();
		return controller.getDateFormat();
	}
	
	public boolean isWaterMarkOn()throws RemoteException{
		checkThread();
		return controller.isWaterMarkOn();
	}
	
	public int getWaterMarkColor()throws RemoteException{
		checkThread();
		return controller.getWaterMarkColor();
	}
	
	/**
	 * Has no null check of its own, so checkThread is what stops the call while unbound.
	 */
	public void setWaterMarkColor(int color)throws RemoteException{
		checkThread();
		controller.setWaterMarkColor(color);
	}
	
	public float getWaterMarkAlpha()throws NumberFormatException, RemoteException{
		checkThread();
		return controller.getWaterMarkAlpha();
	}
	
	/**
	 * Silently skipped while unbound, unlike setWaterMarkColor, which throws.
	 */
	public void setWaterMarkAlpha(float alpha)throws RemoteException{
		if(null!=controller){
			controller.setWaterMarkAlpha(alpha);
		}
	}
	
	public String getWaterMarkLogoContent()throws RemoteException{
		checkThread();
		return controller.getWaterMarkLogoContent();
	}
	
	public void setWaterMarkLogoContent(String content)throws RemoteException{
		checkThread();
		if(null!=controller){
			controller.setWaterMarkLogoContent(content);
		}
	}
	
	public String getWaterMarkDescriptionContent()throws RemoteException{
		checkThread();
		return controller.getWaterMarDescriptionContent();
	}
	
	public void setWaterMarkDescriptionContent(String content)throws RemoteException{
		checkThread();
		if(null!=controller){
			controller.setWaterMarkDescriptionContent(content);
		}
	}
	
	
	public void setTimeFormat(String format)throws RemoteException{
		checkThread();
		if(null!=controller){
			controller.setTimeFormat(format);
		}
	}
	
	
	public String getTimeFormat() throws RemoteException {
		checkThread();
		return controller.getTimeFormat();
	}
	
	
	/**
	 * The service restores its defaults; it throws while unbound.
	 */
	public void restore() throws RemoteException {
		checkThread();
		if(null!=controller){
			controller.restore();
		}
	}
	
	
	/**
	 * IllegalAccessError is an Error, so the catch(Exception) blocks callers commonly use do not
	 * catch it.
	 */
	private void  checkThread(){
		if(null==controller){
			throw new IllegalAccessError("service haven't been connected");
		}
	}
}
