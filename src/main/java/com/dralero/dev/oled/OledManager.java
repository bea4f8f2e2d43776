/*
 * Singleton front end for the OLED display service: getManager builds the instance once,
 * onServiceStart turns the delivered binder into an IOled, and show and clear forward calls to it.
 * Strings are encoded as GBK here, so the service only receives bytes. Failures come back as -1
 * rather than as exceptions.
 */
package com.dralero.dev.oled;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;

import java.io.UnsupportedEncodingException;

/**
 * Oled辅助Manager 用于管理Oled屏显示
 * 
 */
@DeviceName(bName = "dralero_device_oled_service", sName = "DeviceOledService")
public class OledManager extends AbstractDeviceManager {

	private IOled mService;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private static OledManager mInstance;

	private OledManager(Context context) throws Exception {
		super(context);
	}

	@Override
	protected void onServiceStart(IBinder binder) {
		mService = IOledStub.asInterface(binder);
	}

	/**
	 * Returns null if the constructor throws; the next call tries again.
	 */
	public static OledManager getManager(Context context) {
		if (mInstance == null)
			try {
				mInstance = new OledManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return mInstance;
	}

	/**
	 *          显示两行 支持单独显示一行 默认按GBK编码处理
	 * 
	 * @param line1
	 *            第一行要显示的字符串
	 * @param line2
	 *            第二行要显示的字符串
	 * @return 服务返回的结果，异常时返回-1
	 */
	public int show(String line1, String line2) {
		// Null lines become empty strings so a single line can be shown, e.g. show("Hi", null)
		// sends "Hi" and an empty second line.
		line1 = line1 != null ? line1 : "";
		line2 = line2 != null ? line2 : "";
		try {
			return mService.show(line1.getBytes("GBK"), line2.getBytes("GBK"));
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached after a RemoteException or when GBK encoding is unavailable.
		return -1;
	}

	/**
	 * 清屏
	 * 
	 * @return 服务返回的结果，异常时返回-1
	 */
	public int clear() {
		try {
			return mService.clear();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
