/*
 * Gives apps one process-wide IC card handle whose calls go over Binder to a remote card service.
 * onServiceStart turns the binder into an IICCard. Each card method calls that interface, passes
 * the returned status to DeviceErrorHandler.throwException, and then returns its result. A
 * RemoteException is printed and swallowed, so the caller gets a fallback value instead: 0, null
 * or false.
 */
package com.dralero.dev.iccard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * IC卡操作类
 *
 */
@DeviceName(bName = "dralero_device_iccard", sName = "DeviceICCardService")
public class ICCardManager extends AbstractDeviceManager {
	
	private static ICCardManager mInstance = null;
	private IICCard mService;
	
	private ICCardManager(Context c) throws Exception {
		super(c);
	}
	
	/**
	 * Creates the instance lazily on the first call. If the constructor throws, the exception is
	 * printed and null is returned, and a later call tries again.
	 */
	public static ICCardManager getManager(Context context) {
		if (mInstance == null) {
			try {
				mInstance = new ICCardManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	@Override
	protected void onServiceStart(IBinder binder) {
		mService = IICCard.Stub.asInterface(binder);
	}

	/**
	 * 获取IC卡槽卡状态
	 * 
	 * @return 服务返回的卡状态
	 * @throws DeviceBaseException
	 * 		   当出现异常时会抛出此异常
	 */
	public int state() throws DeviceBaseException {
		try {
			// The status returned by the service doubles as the card state, so any value that
			// throwException lets through is returned unchanged.
			int ret = mService.state();				// 调用远程服务
			DeviceErrorHandler.throwException(ret);	// 处理服务返回异常
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 卡片复位
	 * 
	 * @return 复位卡片后的复位响应信息
	 * @throws DeviceBaseException 
	 * 		   当出现异常时会抛出此异常
	 */
	public byte[] reset() throws DeviceBaseException {
		try {
			BinderRet ret =	mService.reset();		// 调用远程服务
			// Only the status part of the BinderRet is checked; its data part becomes the return
			// value.
			DeviceErrorHandler.throwException(ret.getRet());// 处理异常
			return ret.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 发送APDU指令
	 * 
	 * @param apdu	APDU指令
	 * @return APDU指令返回的应答
	 * @throws DeviceBaseException 
	 * 		   当出现异常时会抛出此异常
	 */
	public byte[] apdu(byte[] apdu) throws DeviceBaseException {
		try {
			BinderRet ret = mService.sendApdu(apdu);// 调用远程服务
			DeviceErrorHandler.throwException(ret.getRet());// 处理异常
			return ret.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 设置卡片信息
	 * 
	 * @param info 要设置的信息
	 * @return true为成功
	 * @throws DeviceBaseException 
	 * 		   当出现异常时会抛出此异常
	 */
	public boolean set(byte[] info) throws DeviceBaseException {
		try {
			int ret = mService.setInfo(info);
			DeviceErrorHandler.throwException(ret);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 软断卡电源
	 * 
	 * @return true为成功
	 * @throws DeviceBaseException 
	 * 		   当出现异常时会抛出此异常
	 */
	public boolean halt() throws DeviceBaseException {
		try {
			int ret = mService.halt();
			DeviceErrorHandler.throwException(ret);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
}
