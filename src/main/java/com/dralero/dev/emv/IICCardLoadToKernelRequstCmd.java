/*
 * Defines a Binder IPC contract of ten calls, each carrying either a byte array or a single byte
 * and returning an int status. Stub is the receiving end: onTransact matches the transaction code,
 * checks the interface token, unpacks the argument and calls the abstract method that a subclass
 * implements. Proxy is the calling end: each method packs the token and argument into a Parcel,
 * sends it under the matching code, then reads back either a remote exception or the int. Both
 * ends must agree on DESCRIPTOR, on the code numbers and on the argument type for each code.
 * asInterface chooses between the local object and a Proxy.
 */
package com.dralero.dev.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * EMV库向内核请求命令接口
 * 
 */
public interface IICCardLoadToKernelRequstCmd extends IInterface {
	
	/**
	 * EMV向内核请求参数
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int amountByUser(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核请求pin码
	 * @param data 传入参数
	 * @return 状态码 
	 * @throws RemoteException
	 */
	public int pinByUser(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核请求是否选择账户类型
	 * @param data 传入参数 
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int accTypeSelectByUser(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核返回卡片对用户验证的结果，包括CDCVM结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int resultOfUserAuthentication(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核返回应用选择的结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int resultOfAIDSelect(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核返回发卡行参考声音提示的结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int resultOfIssuerVoiceReference(byte[] data) throws RemoteException;
	
	/**
	 * EMV向内核返回信息显示的执行结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int resultOfMessageExcute(byte data) throws RemoteException;
	
	/**
	 * EMV向内核返回电子现金提示的结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int resultOfElectricCashTip(byte[] data) throws RemoteException;

	/**
	 * EMV向内核发送卡片的的应用配置数据
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int appConfigData(byte[] data) throws RemoteException;

	/**
	 * EMV向内核返回PAN码信息的执行结果
	 * @param data 传入参数
	 * @return 状态码
	 * @throws RemoteException
	 */
	public int panInfoConfirm(byte data) throws RemoteException;

	/**
	 * Receiving end, implemented by a subclass that supplies the ten methods. Because asInterface
	 * hands back the Stub itself when it lives in the caller's process, local callers skip
	 * onTransact and Parcels entirely and call the implementation directly.
	 */
	public static abstract class Stub extends Binder implements
			IICCardLoadToKernelRequstCmd {

		/**
		 * Interface token that every Proxy call writes and that each handled case of onTransact
		 * checks with enforceInterface. Both ends must use the same string, or every call is
		 * rejected.
		 */
		private static final String DESCRIPTOR = "com.dralero.dev.emv.IICCardLoadToKernelRequstCmd";

		/**
		 * These codes are the wire protocol: each Proxy method sends one and onTransact dispatches
		 * on it, so offsets 0 to 9 above FIRST_CALL_TRANSACTION must be identical on both ends.
		 * Renumbering or reusing one routes a call to the wrong method. A new method needs the
		 * next free offset, a case in onTransact and a Proxy method.
		 */
		static final int TRANSACTION_amountByUser = (IBinder.FIRST_CALL_TRANSACTION);
		
		static final int TRANSACTION_pinByUser = (IBinder.FIRST_CALL_TRANSACTION+1);
		
		static final int TRANSACTION_accTypeSelectByUser = (IBinder.FIRST_CALL_TRANSACTION+2);
		
		static final int TRANSACTION_resultOfUserAuthentication = (IBinder.FIRST_CALL_TRANSACTION+3);
		
		static final int TRANSACTION_resultOfAIDSelect = (IBinder.FIRST_CALL_TRANSACTION+4);
		
		static final int TRANSACTION_resultOfIssuerVoiceReference = (IBinder.FIRST_CALL_TRANSACTION+5);
		
		/**
		 * This code and TRANSACTION_panInfoConfirm carry one byte rather than an array, so their
		 * cases read the argument with readByte.
		 */
		static final int TRANSACTION_resultOfMessageExcute = (IBinder.FIRST_CALL_TRANSACTION+6);
		
		static final int TRANSACTION_resultOfElectricCashTip = (IBinder.FIRST_CALL_TRANSACTION+7);

		static final int TRANSACTION_appConfigData = (IBinder.FIRST_CALL_TRANSACTION+8);

		static final int TRANSACTION_panInfoConfirm = ( IBinder.FIRST_CALL_TRANSACTION+9);

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
		 * when the caller shares its process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. A binder that is a Stub in this process is returned as
		 * itself; any other binder is wrapped in a Proxy that forwards each call as a transaction.
		 */
		public static IICCardLoadToKernelRequstCmd asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IICCardLoadToKernelRequstCmd) {
				return (IICCardLoadToKernelRequstCmd) iin;
			}
			return new Proxy(obj);
		}

		@Override
	    public IBinder asBinder() {
	        return this;
	    }
		
		/**
		 * Each handled case keeps the same order: check the token, read the one argument, call the
		 * implementation, then write the no-exception marker before the int result. Proxy reads
		 * the reply back in exactly that order. Every handled case returns true.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers a descriptor query with DESCRIPTOR; this case does no token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_amountByUser:{
				// Rejects the parcel unless it begins with the token that Proxy wrote with
				// writeInterfaceToken. The argument is read only after the token.
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				int result = amountByUser( buffer);
				reply.writeNoException();
				reply.writeInt(result);
				return true;

			}
			
			case TRANSACTION_pinByUser:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = pinByUser(buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_accTypeSelectByUser:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = accTypeSelectByUser( buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_resultOfUserAuthentication:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = resultOfUserAuthentication( buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_resultOfAIDSelect:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = resultOfAIDSelect( buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_resultOfIssuerVoiceReference:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = resultOfIssuerVoiceReference( buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_resultOfMessageExcute:{
				data.enforceInterface(DESCRIPTOR);
				// Read as one byte to match the writeByte in Proxy.resultOfMessageExcute; reading
				// an array here would misparse the parcel.
				byte buffer = data.readByte();
				
				int result = resultOfMessageExcute(buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}
			
			case TRANSACTION_resultOfElectricCashTip:{
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();
				
				int result = resultOfElectricCashTip( buffer);
				reply.writeNoException();
				reply.writeInt(result); 
				return true;
			}

			case TRANSACTION_appConfigData: {
				data.enforceInterface(DESCRIPTOR);
				byte[] buffer = data.createByteArray();

				int result = appConfigData( buffer);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}

			case TRANSACTION_panInfoConfirm: {
				data.enforceInterface(DESCRIPTOR);
				byte buffer = data.readByte();

				int result = panInfoConfirm( buffer);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			}

			// Codes not listed above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Calling end, created only by asInterface when the binder is not a local Stub. It holds
		 * the remote binder and turns each method into one synchronous transaction.
		 */
		static class Proxy implements
				IICCardLoadToKernelRequstCmd {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			/**
			 * Returns the wrapped remote binder, not this wrapper.
			 */
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			/**
			 * Parcels come from Android's pool and are returned in the finally block even when
			 * transact or readException throws. Flags 0 makes transact wait for the reply.
			 * readException rethrows any exception the remote side recorded, and only after that
			 * is the int status read.
			 */
			public int amountByUser(byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_amountByUser, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			public int pinByUser( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_pinByUser, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			public int accTypeSelectByUser( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_accTypeSelectByUser, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			public int resultOfUserAuthentication( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_resultOfUserAuthentication, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			public int resultOfAIDSelect( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_resultOfAIDSelect, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public int resultOfIssuerVoiceReference( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_resultOfIssuerVoiceReference, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			/**
			 * Sends its argument with writeByte, which pairs with readByte in the matching
			 * onTransact case.
			 */
			public int resultOfMessageExcute( byte data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByte(data);
					mRemote.transact(Stub.TRANSACTION_resultOfMessageExcute, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			
			public int resultOfElectricCashTip( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_resultOfElectricCashTip, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int appConfigData( byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_appConfigData, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Sends one byte, paired with readByte in the panInfoConfirm case of onTransact;
			 * changing only one side would desynchronise the parcel.
			 */
			public int panInfoConfirm( byte data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeByte(data);
					mRemote.transact(Stub.TRANSACTION_panInfoConfirm, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
