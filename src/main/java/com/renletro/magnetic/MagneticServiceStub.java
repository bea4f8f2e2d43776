/*
 * Server side of the magnetic stripe card service: asInterface returns a local MagneticService
 * when the binder holds one and otherwise wraps it in MagneticServiceProxy, while onTransact maps
 * codes 1 to 4 onto the abstract methods. Codes it does not know are passed to Binder's own
 * handling.
 */
package com.renletro.magnetic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MagneticServiceStub extends Binder implements
		MagneticService {

	public static MagneticService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iface = obj
				.queryLocalInterface("cn.weipass.service.magnetic.IMagneticService");
		if (iface != null && iface instanceof MagneticService) {
			return (MagneticService) iface;
		}
		return new MagneticServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("cn.weipass.service.magnetic.IMagneticService");
			return true;
		case 1:
			data.enforceInterface("cn.weipass.service.magnetic.IMagneticService");
			String pkg = data.readString();
			startReading(pkg);
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("cn.weipass.service.magnetic.IMagneticService");
			stopReading(data.readString());
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("cn.weipass.service.magnetic.IMagneticService");
			byte[] _bytes_trackdata = readTrackData();
			reply.writeNoException();
			// The array is written after the exception header, so the proxy's readException
			// followed by createByteArray lines up.
			reply.writeByteArray(_bytes_trackdata);
			return true;
		case 4:
			data.enforceInterface("cn.weipass.service.magnetic.IMagneticService");
			// The single byte the proxy wrote with writeByte is read back as the block address.
			byte _ic_track_index = data.readByte();
			byte[] _bytes_ictrack = readTrackBlock(_ic_track_index);
			reply.writeNoException();
			reply.writeByteArray(_bytes_ictrack);
			return true;
		}
	}

}
