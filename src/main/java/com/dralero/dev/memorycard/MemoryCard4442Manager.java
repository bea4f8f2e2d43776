/*
 * Wraps a 4442 memory card service as a process-wide singleton and forwards each card operation to
 * a remote IMemoryCard4442. The service field is set only when onServiceStart receives the binder,
 * and every operation calls through it. Each operation first passes the service's status code to
 * DeviceErrorHandler.throwException, and returns data or true only after that check returns
 * normally. A RemoteException is handled per method: state gives 0, the reads give null, verify,
 * write, writeProtectData and reset give false, and changePassword throws IllegalStateException.
 */
package com.dralero.dev.memorycard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 4442卡服务工具类
 * 
 */
@DeviceName(bName = "dralero_device_memorycard_4442_service", sName = "DeviceMemoryCardService")
public class MemoryCard4442Manager extends AbstractDeviceManager {
	/**
	 * Created lazily by getManager; it stays null if the constructor threw, so the next getManager
	 * call tries again.
	 */
	private static MemoryCard4442Manager mInstance;
	private IMemoryCard4442 mService;

	/**
	 * Returns null when the constructor throws; the exception is only printed.
	 */
	public static MemoryCard4442Manager getManager(Context context) {
		if (mInstance == null) {
			try {
				mInstance = new MemoryCard4442Manager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	private MemoryCard4442Manager(Context context) throws Exception {
		super(context);
	}

	@Override
	protected void onServiceStart(IBinder binder) {
		// Every operation below calls through mService, so none of them can be used before this
		// assignment has run.
		mService = IMemoryCard4442Stub.asInterface(binder);
	}

	/**
	 * The raw state code is checked by DeviceErrorHandler and then returned unchanged; a
	 * RemoteException yields 0 instead.
	 */
	public int state() throws DeviceBaseException {
		try {
			int state = mService.state();
			DeviceErrorHandler.throwException(state);
			return state;
		} catch (RemoteException e) {
			return 0;
		}
	}

	/**
	 * @param addr  读取卡地址
	 * @param size  读取卡大小
	 * @return      返回卡中数据
	 */
	public byte[] read(byte addr, byte size) throws DeviceBaseException {
		try {
			// The BinderRet carries a status and a payload; the payload is returned only after the
			// status passes the error check, and null comes back after a RemoteException.
			BinderRet ret = mService.read(addr, size);
			DeviceErrorHandler.throwException(ret.getRet());
			return ret.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取Flash区ATR数据
	 * 
	 * @return ATR数据
	 */
	public byte[] readAtrData() throws DeviceBaseException {
		try {
			// Same status-then-data pattern as read, but a RemoteException is dropped without
			// printing and null is returned.
			BinderRet ret = mService.readAtrData();
			DeviceErrorHandler.throwException(ret.getRet());
			return ret.getData();
		} catch (RemoteException e) {
		}
		return null;
	}

	/**
	 * 读取Flash区写保护数据
	 * 
	 * @return 写保护数据
	 */
	public byte[] readProtectData() throws DeviceBaseException {
		try {
			// Same pattern as readAtrData: status checked first, null after a RemoteException.
			BinderRet ret = mService.readProtectData();
			DeviceErrorHandler.throwException(ret.getRet());
			return ret.getData();
		} catch (RemoteException e) {
		}
		return null;
	}

	/**
	 * 读取加密数据
	 * 
	 * @return 读取到的加密数据
	 */
	public byte[] readSecureData() throws DeviceBaseException {
		try {
			// Same pattern as readAtrData: status checked first, null after a RemoteException.
			BinderRet ret = mService.readSecureData();
			DeviceErrorHandler.throwException(ret.getRet());
			return ret.getData();
		} catch (RemoteException e) {
		}
		return null;
	}

	/**
	 * 密码校验
	 * 
	 * @param ec
	 *            错误数
	 * @param password
	 *            (3byte)
	 * @return 校验结果，远程调用异常时返回false
	 */
	public boolean verify(byte ec, byte[] password) throws DeviceBaseException {
		try {
			// The ec byte and password go to the service unchanged; true is reached only if
			// throwException returns normally for the returned code.
			DeviceErrorHandler.throwException(mService.verify(ec, password));
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 写卡数据
	 * 
	 * @param addr   写卡初始地址
	 * @param buffer 需要写的数据
	 * @return 是否写成功
	 */
	public boolean write(byte addr, byte[] buffer) throws DeviceBaseException {
		try {
			// true means the status check passed; false only reports a failed binder call, not a
			// card error, which surfaces as DeviceBaseException.
			DeviceErrorHandler.throwException(mService.write(addr, buffer));
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * 写卡Flash区写保护
	 * 
	 * @param addr   写保护初始地址
	 * @param buffer 需要写入的保护数据
	 * @return 是否写成功
	 */
	public boolean writeProtectData(byte addr, byte[] buffer) throws DeviceBaseException {
		try {
			// Same split as write: card errors are thrown and a binder failure gives false.
			DeviceErrorHandler.throwException(mService.writeProtectData(addr, buffer));
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * 修改新密码
	 * 
	 * @param password
	 *            新密码(3byte)
	 */
	public void changePassword(byte[] password) throws DeviceBaseException {
		// Only a non-null array of exactly 3 bytes reaches the service; a 4-byte array, for
		// example, prints a message and throws DeviceArgsException without any binder call.
		if (password != null && password.length == 3) {
			try {
				// A failed binder call is rethrown unchecked, so the caller cannot take it for success.
				DeviceErrorHandler.throwException(mService.changePassword(password));
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		} else {
			System.err.println("Password length should specific be 3");
			throw new DeviceArgsException();
		}
	}

	/**
	 * 复位加密卡
	 */
	public boolean reset() throws DeviceBaseException {
		try {
			// A RemoteException gives false; a card error is thrown by the status check.
			DeviceErrorHandler.throwException(mService.reset());
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}

}
