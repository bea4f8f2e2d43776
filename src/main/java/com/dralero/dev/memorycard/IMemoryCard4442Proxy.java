/*
 * Client-side proxy for the 4442 memory card service that turns each call into a synchronous
 * transaction. Replies come in two shapes: callInt reads one status int, and callRet reads a
 * presence flag followed by a BinderRet. The begin helpers write the descriptor token and, for
 * calls taking a byte and an array, the byte before the array, the order IMemoryCard4442Stub reads
 * them.
 */
package com.dralero.dev.memorycard;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

class IMemoryCard4442Proxy implements IMemoryCard4442 {

	private IBinder mRemote;

	IMemoryCard4442Proxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public int state() throws RemoteException {
		// No arguments follow the token; the reply is the service's status int.
		return callInt(IMemoryCard4442Stub.TRANSACTION_state, begin());
	}

	@Override
	public BinderRet read(byte addr, byte size) throws RemoteException {
		Parcel data = begin();
		// addr before size, matching the Stub's two readByte calls.
		data.writeByte(addr);
		data.writeByte(size);
		return callRet(IMemoryCard4442Stub.TRANSACTION_read, data);
	}

	@Override
	public BinderRet readAtrData() throws RemoteException {
		return callRet(IMemoryCard4442Stub.TRANSACTION_readAtrData, begin());
	}

	@Override
	public BinderRet readProtectData() throws RemoteException {
		return callRet(IMemoryCard4442Stub.TRANSACTION_readProtectData, begin());
	}

	@Override
	public BinderRet readSecureData() throws RemoteException {
		return callRet(IMemoryCard4442Stub.TRANSACTION_readSecureData, begin());
	}

	@Override
	public int verify(byte ec, byte[] password) throws RemoteException {
		// begin(byte, byte[]) serves verify, write and writeProtectData because all three send a
		// byte followed by an array.
		return callInt(IMemoryCard4442Stub.TRANSACTION_verify, begin(ec, password));
	}

	@Override
	public int write(byte addr, byte[] buffer) throws RemoteException {
		return callInt(IMemoryCard4442Stub.TRANSACTION_write, begin(addr, buffer));
	}

	@Override
	public int writeProtectData(byte addr, byte[] buffer) throws RemoteException {
		return callInt(IMemoryCard4442Stub.TRANSACTION_writeProtectData, begin(addr, buffer));
	}

	@Override
	public int changePassword(byte[] password) throws RemoteException {
		Parcel data = begin();
		// changePassword has no leading byte, so the array follows the token directly.
		data.writeByteArray(password);
		return callInt(IMemoryCard4442Stub.TRANSACTION_changePassword, data);
	}

	@Override
	public int reset() throws RemoteException {
		return callInt(IMemoryCard4442Stub.TRANSACTION_reset, begin());
	}

	private Parcel begin() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(IMemoryCard4442Stub.DESCRIPTOR);
		return data;
	}

	private Parcel begin(byte b, byte[] bytes) {
		Parcel data = begin();
		data.writeByte(b);
		data.writeByteArray(bytes);
		return data;
	}

	private int callInt(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			mRemote.transact(code, data, reply, 0);
			reply.readException();
			// The int follows the no-exception header; if the Stub reported an exception,
			// readException throws and no int is read.
			return reply.readInt();
		} finally {
			// Recycling data here means a parcel from begin() is used for exactly one call.
			reply.recycle();
			data.recycle();
		}
	}

	private BinderRet callRet(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			mRemote.transact(code, data, reply, 0);
			reply.readException();
			// 0 means the service returned null; otherwise CREATOR reads the BinderRet that the
			// Stub wrote after the flag.
			return reply.readInt() != 0 ? BinderRet.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
