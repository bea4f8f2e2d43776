/*
 * Parcel helpers shared by the Proxy classes. transact builds a request from typed arguments,
 * sends it and returns the reply for the caller to read and recycle.
 */
package com.dralero.dev.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ParcelableUtil {

	/**
	 * 写入字节数组，null写为长度-1
	 */
	public static void writeByteArray(Parcel dest, byte[] data) {
		dest.writeByteArray(data);
	}

	/**
	 * 读出writeByteArray写入的数组：长度-1得到null，0得到空数组
	 */
	public static byte[] readByteArray(Parcel in) {
		return in.createByteArray();
	}

	/**
	 * 代理端调用：写入接口标识和各参数（byte、int、boolean写为1或0、float、String、
	 * 接口写为其binder，其余写为字节数组），发起调用并读过异常头，返回的reply由调用方回收
	 */
	public static Parcel transact(IBinder remote, String descriptor, int code, Object... args) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(descriptor);
			for (Object arg : args) {
				if (arg instanceof Byte) {
					_data.writeByte((Byte) arg);
				} else if (arg instanceof Integer) {
					_data.writeInt((Integer) arg);
				} else if (arg instanceof Boolean) {
					_data.writeInt(((Boolean) arg) ? 1 : 0);
				} else if (arg instanceof Float) {
					_data.writeFloat((Float) arg);
				} else if (arg instanceof String) {
					_data.writeString((String) arg);
				} else if (arg instanceof IInterface) {
					_data.writeStrongBinder(((IInterface) arg).asBinder());
				} else {
					// Anything not matched above, including a null of any type, is cast to byte[]
					// and written with a length prefix, so a null goes out as a null array.
					_data.writeByteArray((byte[]) arg);
				}
			}
			remote.transact(code, _data, _reply, 0);
			_reply.readException();
		} catch (RemoteException | RuntimeException e) {
			// The reply is recycled only on failure. On success it is returned open, and _data is
			// recycled in every case.
			_reply.recycle();
			throw e;
		} finally {
			_data.recycle();
		}
		return _reply;
	}
}
