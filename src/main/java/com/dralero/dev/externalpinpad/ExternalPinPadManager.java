package com.dralero.dev.externalpinpad;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * Wrapper around the IExternalPinPad binder service. Every method forwards to mService and catches
 * any Exception. After a failure, void methods return silently, array methods return null, and
 * dirSecurityAuthenticate returns 0x03, so callers must check results rather than wait for
 * exceptions. The PIN reads instead tell their callback of the failure.
 */
@DeviceName(bName = "dralero_device_externalpinpad_service", sName = "DeviceExternalPinPadService")
public class ExternalPinPadManager extends AbstractDeviceManager {

	public static final String TAG = "ExternalPinPadManager";

	/**
	 * Single cached instance, created by the first getManager call that succeeds.
	 */
	private static ExternalPinPadManager mInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Private, so instances come only from getManager. The base constructor may throw, and
	 * getManager catches that.
	 */
	private ExternalPinPadManager(Context context) throws Exception {
		super(context);
	}

	/**
	 * 外接密码键盘接口
	 */
	private IExternalPinPad mService;

	@Override
	protected void onServiceStart(IBinder service) {
		// mService stays null until onServiceStart runs. Calls made before then throw
		// NullPointerException inside each try and end in the catch, the same as any other service
		// failure.
		mService = IExternalPinPad.Stub.asInterface(service);
		Log.d(TAG, "外置密码键盘服务启动: " + mService);
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static ExternalPinPadManager getManager(Context context) {
		// The context is used only when the instance is first built. Later calls return the cached
		// instance whatever context they pass. If construction throws, null is returned and the
		// next call tries again.
		if (null == mInstance) {
			try {
				mInstance = new ExternalPinPadManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	/**
	 * 复位键盘
	 */
	public void reset() {
		try {
			mService.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开键盘
	 */
	public void open() {
		try {
			mService.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭键盘
	 */
	public void close() {
		try {
			mService.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取随机数
	 * 
	 * @return
	 */
	public byte[] getRandom() {
		try {
			Log.e(TAG, "获取随机数");
			return mService.getRandom();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 选择文件目录
	 * 
	 * @param DirName
	 */
	public void selectDirectory(byte DirName) {
		try {
			mService.selectDirectory(DirName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置UID
	 * 
	 * @param uid
	 */
	public void setUID(byte[] uid) {
		try {
			mService.setUID(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置PSW
	 * 
	 * @param flag
	 * @param psw
	 */
	public void setPSW(byte flag, byte[] psw) {
		try {
			mService.setPSW(flag, psw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param MkeyID
	 * @param len
	 * @param flag
	 * @param cno
	 * @param key
	 * @param chk
	 */
	public void downloadMkey1(byte MkeyID, byte len, byte flag, byte[] cno, byte[] key, byte[] chk) {
		try {
			mService.downloadMkey1(MkeyID, len, flag, cno, key, chk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布PINPAD
	 * 
	 * @param KEY
	 * @param name
	 * @param PtrK
	 * @param Sub_name
	 * @param CHK
	 * @return
	 */
	public byte[] publishPINPad(byte[] KEY, byte[] name, byte PtrK, byte[] Sub_name, byte[] CHK) {
		try {
			return mService.publishPINPad(KEY, name, PtrK, Sub_name, CHK);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取设备版本信息
	 * 
	 * @return
	 */
	public ExternalPINpadUtil.ExternalPINPadVersion getVersion() {
		try {
			ExternalPINpadUtil.ExternalPINPadVersion pinPadVersion = new ExternalPINpadUtil.ExternalPINPadVersion();
			byte[] data = mService.getVersion();
			// The reply must be exactly 50 bytes: hardware 0–7, sn 8–23, id 24–31, ax 32–39, no
			// 40–41, firm 42–49 (8+16+8+8+2+8 = 50). A null reply or any other length gives null.
			if (data == null || data.length != 50)
				return null;
			byte[] hardware = new byte[8];
			System.arraycopy(data, 0, hardware, 0, 8);
			pinPadVersion.setHardware(hardware);
			byte[] sn = new byte[16];
			System.arraycopy(data, 8, sn, 0, 16);
			pinPadVersion.setSn(sn);
			byte[] id = new byte[8];
			System.arraycopy(data, 24, id, 0, 8);
			pinPadVersion.setId(id);
			byte[] ax = new byte[8];
			System.arraycopy(data, 32, ax, 0, 8);
			pinPadVersion.setAx(ax);
			byte[] no = new byte[2];
			System.arraycopy(data, 40, no, 0, 2);
			pinPadVersion.setNo(no);
			byte[] firm = new byte[8];
			System.arraycopy(data, 42, firm, 0, 8);
			pinPadVersion.setFirm(firm);
			return pinPadVersion;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 工作密钥灌装
	 * 
	 * @param MKey_ID
	 * @param WKey_ID
	 * @param KeyType
	 * @param KEY16
	 * @param key_dispersed
	 * @param chk
	 */
	public void disperseWkey(byte MKey_ID, byte WKey_ID, byte KeyType, byte[] KEY16, byte[] key_dispersed, byte[] chk) {
		try {
			mService.disperseWkey(MKey_ID, WKey_ID, KeyType, KEY16, key_dispersed, chk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 密钥切换
	 * 
	 * @param MKey_ID
	 * @param PikType
	 * @param PikGroup
	 * @param chk
	 * @return
	 */
	public byte[] selectPIK(byte MKey_ID, byte PikType, byte[] PikGroup, byte[] chk) {
		try {
			return mService.selectPIK(MKey_ID, PikType, PikGroup, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取消获取密码
	 */
	public void cancelGetPin() {
		try {
			mService.cancelGetPin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示信息
	 * 
	 * @param voice
	 * @param delay
	 * @param lightOn
	 * @param clearOnLine1
	 * @param lcdStr
	 * @param chk
	 */
	public void display(boolean voice, boolean delay, boolean lightOn, boolean clearOnLine1, byte[] lcdStr, byte[] chk) {
		try {
			mService.display(voice, delay, lightOn, clearOnLine1, lcdStr, chk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算MAC
	 * 
	 * @param WKey_ID
	 * @param MacMode
	 * @param MacType
	 * @param MacData
	 * @param MAC
	 * @return
	 */
	public byte[] getMac(byte WKey_ID, byte MacMode, byte MacType, byte[] MacData, byte[] MAC) {
		try {
			return mService.getMac(WKey_ID, MacMode, MacType, MacData, MAC);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 转加密数据
	 * 
	 * @param WKey_ID
	 * @param EncryptBat
	 * @param EncryptData
	 */
	public void tranEncryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData) {
		try {
			mService.tranEncryptData(WKey_ID, EncryptBat, EncryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加密数据
	 * 
	 * @param WKey_ID
	 * @param EncryptBat
	 * @param EncryptData
	 * @param key_dispersed
	 * @return
	 */
	public byte[] encryptData(byte WKey_ID, byte EncryptBat, byte[] EncryptData, byte[] key_dispersed) {
		try {
			return mService.encryptData(WKey_ID, EncryptBat, EncryptData, key_dispersed);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 离散加密数据
	 * 
	 * @param WKey_ID
	 * @param EncryptType
	 * @param key_dispersed
	 * @param EncryptData
	 * @return
	 */
	public byte[] encryptDataWithDisperse(byte WKey_ID, byte EncryptType, byte[] key_dispersed, byte[] EncryptData) {
		try {
			return mService.encryptDataWithDisperse(WKey_ID, EncryptType, key_dispersed, EncryptData);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 密钥清空
	 * 
	 * @param MkeyTlag
	 * @param LMKey_ID
	 * @param chk
	 */
	public void clearWKey(byte MkeyTlag, byte LMKey_ID, byte[] chk) {
		try {
			mService.clearWKey(MkeyTlag, LMKey_ID, chk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 日志读取
	 * 
	 * @param Type
	 * @param LJD10
	 * @param LJD9
	 * @param LJD8
	 * @param chk
	 * @return
	 */
	public byte[] readLog(byte Type, byte LJD10, byte LJD9, byte LJD8, byte[] chk) {
		try {
			return mService.readLog(Type, LJD10, LJD9, LJD8, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置时间
	 * 
	 * @param c
	 * @param y
	 * @param m
	 * @param d
	 * @param h
	 * @param mi
	 * @param s
	 * @param week
	 * @param chk
	 * @return
	 */
	public byte[] setTime(byte c, byte y, byte m, byte d, byte h, byte mi, byte s, byte week, byte[] chk) {
		try {
			return mService.setTime(c, y, m, d, h, mi, s, week, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public byte[] getTime() {
		try {
			return mService.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] termMkeyParallelDownload(byte length, byte[] data, byte[] chk) {
		try {
			return mService.termMkeyParallelDownload(length, data, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] restorePINPad(byte[] Serialnum, byte[] chk) {
		try {
			return mService.restorePINPad(Serialnum, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] setBps(byte Flag, byte Mode, byte[] chk) {
		try {
			return mService.setBps(Flag, Mode, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte dirSecurityAuthenticate(byte flag, byte[] currentTime, byte[] chk) {
		try {
			return mService.dirSecurityAuthenticate(flag, currentTime, chk);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including an unbound service, returns 0x03 in place of the service's
			// result byte.
			return 0x03;
		}
	}

	public byte[] updateMKey1(byte MKeyID, byte KEY, byte[] mKEY, byte[] mCHK, byte[] chk) {
		try {
			return mService.updateMKey1(MKeyID, KEY, mKEY, mCHK, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] updateMKey2(byte MKeyID, byte KeyTpye, byte[] mKEY, byte[] mCHK, byte LenthP,
			byte[] PKEY, byte[] PCHK, byte MacKeyTpye, byte[] MacKEY, byte[] MacCHK, byte[] chk) {
		try {
			return mService.updateMKey2(MKeyID, KeyTpye, mKEY, mCHK, LenthP, PKEY, PCHK, MacKeyTpye, MacKEY,
					MacCHK, chk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] factoryLogo() {

		try {
			return mService.factoryLogo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void updateWKey(byte lMkey, byte useNo, byte algoMod, byte[] enKeyWithMK, byte[] Kcv, byte[] chk) {
		try {
			mService.updateWKey(lMkey, useNo, algoMod, enKeyWithMK, Kcv, chk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both getPinWithMethod variants deliver the outcome through callback. An exception from the
	 * call itself is reported to it as a reading error.
	 */
	public void getPinWithMethodOne(PinInfo pinInfo, IPinPadInputPinCallback callback) {
		try {
			mService.getPinWithMethodOne(pinInfo, callback);
		} catch (Exception e) {
			e.printStackTrace();
			pinCallFailed(callback, e);
		}
	}

	public void getPinWithMethodTwo(PinInfo pinInfo, IPinPadInputPinCallback callback) {
		try {
			mService.getPinWithMethodTwo(pinInfo, callback);
		} catch (Exception e) {
			e.printStackTrace();
			pinCallFailed(callback, e);
		}
	}

	/**
	 * Tells the callback of a PIN read that could not be started, for example before the service
	 * is bound, so its caller does not wait for a result that never comes.
	 */
	static void pinCallFailed(IPinPadInputPinCallback callback, Exception e) {
		try {
			callback.onReadingPinError((byte) DeviceErrorHandler.ERROR_UNKOWN, e.toString());
		} catch (RemoteException re) {
			re.printStackTrace();
		}
	}

	@Deprecated
	public void downTMK(byte[] key, byte[] checkValue, byte keyType) {
		try {
			mService.downTMK(key, checkValue, keyType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public void downKEY(byte[] key) {
		try {
			mService.downKEY(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public void downloadMkey2(byte key, byte length, byte[] mKey) {
		try {
			mService.downloadMkey2(key, length, mKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public byte[] getPinBlockOne(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
			int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinBlockOne(zoneIndex, pinFormat, minPin, maxPin, card, usePinDisperse, disperseData, tipsLcd,
					timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public byte[] getPinBlockTwo(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
			int usePinDisperse, byte[] disperseData, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinBlockTwo(zoneIndex, pinFormat, minPin, maxPin, card, usePinDisperse, disperseData,
					tipsLcd, timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public byte[] getPinModeOne(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinModeOne(zoneIndex, minPin, maxPin, card, tipsLcd, timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public byte[] getPinModeTwo(byte zoneIndex, int minPin, int maxPin, byte[] card, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinModeTwo(zoneIndex, minPin, maxPin, card, tipsLcd, timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public byte[] getPinModeOneWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
			byte[] disperseData, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinModeOneWithDisperse(zoneIndex, pinFormat, minPin, maxPin, card, disperseData, tipsLcd,
					timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public byte[] getPinModeTwoWithDisperse(byte zoneIndex, byte pinFormat, int minPin, int maxPin, byte[] card,
			byte[] disperseData, byte[] tipsLcd, int timeout) {
		try {
			return mService.getPinModeTwoWithDisperse(zoneIndex, pinFormat, minPin, maxPin, card, disperseData, tipsLcd,
					timeout);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Callback shape for a PIN read that ends in an error, a cancel, success with the PIN block,
	 * or a timeout.
	 */
	public interface OnPinPadListener {

		/**
		 * Called when reading the PIN fails, with the pad's error code and a message.
		 */
		void onReadingPinError(byte errCode, String msg);

		// 取消密码输入回调
		void onReadPinCancel();

		// 密码输入结束回调
		void onReadPinSuccess(byte[] pinBlock);

		// 密码输入超时回调
		void onReadPinTimeout();

	}
}
