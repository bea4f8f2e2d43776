/*
 * Sends one command to the shared MasterControllerClient under this object's command code.
 * exchange packs the encoded name and the caller's bytes into a Parcel, then hands the reply's
 * status int back as the return value and its byte array to the callback.
 */
package com.renletro.card;

import android.os.Parcel;

import com.renletro.util.ByteCallback;
import com.renletro.util.ByteEncoder;
import com.renletro.carderror.CardException;
import com.renletro.ipc.MasterControllerClient;

public abstract class BaseCommand {
	private int channelType = 0;
	private int commandCode = 0;
	private String name = null;
	private int reserved = 0;

	protected BaseCommand(int channelType, int commandCode, String name) {
		this.channelType = channelType;
		this.commandCode = commandCode;
		this.name = name;
	}

	/**
	 * 同步发送指令，通过回调返回数据
	 * 
	 * @param data
	 *            发送指令的数据，由调用者自行打包
	 * @param byteCallback
	 *            接收返回数据，由调用者自行解包
	 * @return 返回指令的结果
	 * @throws CardException
	 *             发送指令时出现异常
	 */
	public synchronized int exchange(byte[] data, ByteCallback byteCallback)
			throws CardException {
		// Both parcels come from a pool, so the finally block recycles them even when transact or
		// the callback throws. The reply must be read as an int and then a byte array, in that
		// order.
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParcel = Parcel.obtain();
		int result = 0;
		sendParcel.writeByteArray(ByteEncoder.encode(name));
		sendParcel.writeByteArray(data);
		try {
			MasterControllerClient.getInstance().transact(commandCode,
					sendParcel, receiveParcel);
			result = receiveParcel.readInt();
			byte[] receivedData = receiveParcel.createByteArray();
			byteCallback.onBytes(receivedData);
		} finally {
			sendParcel.recycle();
			receiveParcel.recycle();
		}
		return result;
	}

}
