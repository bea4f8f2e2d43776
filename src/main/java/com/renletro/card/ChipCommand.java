/*
 * Sends chip-card requests to the master controller. transmit writes the aid's bytes plus p1 and
 * p2 under transmitCode; on a zero result it reads a length and a byte array for the two
 * callbacks. query sends only the aid bytes under queryCode and returns the reply's status int. p1
 * and p2 start at 1 and 2 and keep any value set between calls.
 */
package com.renletro.card;

import android.os.Parcel;

import com.renletro.util.ByteCallback;
import com.renletro.util.IntCallback;
import com.renletro.carderror.CardException;
import com.renletro.ipc.MasterControllerClient;

public class ChipCommand implements CardInterface {
	private int p2 = 0;
	private int sessionId = 0;
	private int p1 = 0;
	private int transmitCode = 0;
	private int queryCode = 0;
	private int unusedA = 0;
	private String aid = null;

	public ChipCommand(String name, int sessionId, int transmitCode,
			int queryCode) {
		this.sessionId = sessionId;
		this.queryCode = queryCode;
		this.transmitCode = transmitCode;
		this.p2 = 2;
		this.p1 = 1;
		this.aid = name;
	}

	/**
	 * 默认p2为2
	 */
	public void setP2(int p2) {
		this.p2 = p2;
	}

	/**
	 * 默认p1为1
	 */
	public void setP1(int p1) {
		this.p1 = p1;
	}

	/**
	 * 同步发送指令，成功时通过回调返回数据
	 * 
	 * @param byteCallback
	 *            接收返回数据，由调用者自行解包
	 * @param intCallback
	 *            接收返回数据前的整数值
	 * @return 返回指令的结果，0为成功，除0外为失败
	 * @throws CardException
	 *             发送指令时出现异常
	 */
	@Override
	public int transmit(ByteCallback byteCallback, IntCallback intCallback)
			throws CardException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParcel = Parcel.obtain();
		int result = 0;
		try {
			// getBytes uses the platform default charset. The field order here (aid, p1, p2) is
			// the layout the controller receives.
			sendParcel.writeByteArray(aid.getBytes());
			sendParcel.writeInt(p1);
			sendParcel.writeInt(p2);
			MasterControllerClient.getInstance().transact(transmitCode,
					sendParcel, receiveParcel);
			result = receiveParcel.readInt();// 0为成功，其他为失败
			// On a non-zero result nothing more is read from the reply and neither callback runs.
			// Callers get only the status after a failure.
			if (result == 0) {
				// The length is read and reported before the array, matching the reply layout;
				// intCallback always runs before byteCallback.
				int resultLength = receiveParcel.readInt();
				intCallback.onInt(resultLength);
				byte[] receivedData = receiveParcel.createByteArray();
				byteCallback.onBytes(receivedData);
			}

		} finally {
			sendParcel.recycle();
			receiveParcel.recycle();
		}
		return result;

	}

	/**
	 * 查询卡状态
	 * 
	 * @return 返回指令的结果
	 * @throws CardException
	 *             发送指令时出现异常
	 */
	public int query() throws CardException {
		Parcel sendParcel = Parcel.obtain();
		sendParcel.writeByteArray(aid.getBytes());
		Parcel receiveParcel = Parcel.obtain();
		try {
			MasterControllerClient.getInstance().transact(queryCode,
					sendParcel, receiveParcel);
			int result = receiveParcel.readInt();
			return result;
		} finally {
			sendParcel.recycle();
			receiveParcel.recycle();
		}
	}

}
