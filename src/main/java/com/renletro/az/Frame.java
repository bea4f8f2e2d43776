/*
 * Builds and parses a binary frame laid out as head, two-byte length, command byte, flag byte,
 * body and a trailing checksum byte. Setters return this for chaining. toBytes writes the fields
 * in that order, and parseAt reads the same layout back from a byte array, taking a two-byte head.
 */
package com.renletro.az;

import com.renletro.util.ByteUtils;
import com.renletro.transport.Transport;

import java.io.IOException;

public class Frame {
	protected byte[] head = { (byte) 0x55, (byte) 0xAA };

	protected byte[] body = new byte[0];

	protected byte cmd;

	protected byte flag;

	protected byte checksum = 0x00;

	protected Transport transport;

	public Frame setCmd(byte cmd) {
		this.cmd = cmd;
		return this;
	}

	public Frame setHead(byte... head) {
		this.head = head;
		return this;
	}

	public Frame setChecksum(byte checksum) {
		this.checksum = checksum;
		return this;
	}

	public Frame setTransport(Transport transport) {
		this.transport = transport;
		return this;
	}

	public Frame setBodyRange(int from, int length, byte... body) {
		// Clamps the count to what the source holds after from. For example, from 6 and length 10
		// on a 12-byte array copies 6 bytes. A negative result leaves the current body in place.
		int _length = from + length > body.length ? body.length - from : length;
		if (_length < 0) {
			return this;
		}
		this.body = new byte[_length];
		System.arraycopy(body, from, this.body, 0, _length);
		return this;
	}

	public Frame setBody(byte... body) {
		return setBodyRange(0, body.length, body);
	}

	public byte getCmd() {
		return cmd;
	}

	public byte[] getBody() {
		return body;
	}

	public int getBodyLength() {
		final byte[] mBody = this.getBody();
		return mBody == null ? 0 : mBody.length;
	}

	public Frame setFlag(byte flag) {
		this.flag = flag;
		return this;
	}

	public byte getChecksum() {
		return flag;
	}

	public void parseAt(final byte[] data, int beginIndex) throws IOException {
		beginIndex = beginIndex <= 0 ? 0 : beginIndex;
		if (null != data && data.length - beginIndex >= 7) {
			this.setHead(data[beginIndex], data[beginIndex + 1]);
			int dataLen = ByteUtils.toInt(false, beginIndex + 2, 2, data);
			// Requires 5 + dataLen bytes from beginIndex, the last of them being the checksum at
			// beginIndex + 4 + dataLen.
			if (data.length - beginIndex < 5 + dataLen) {
				throw new IOException("数据格式不正确，长度不足");
			}
			this.cmd = data[beginIndex + 4];
			this.flag = data[beginIndex + 5];

			// The body is the length field minus the command and flag bytes: with dataLen 5 it is
			// 3 bytes from beginIndex + 6, and the checksum follows at beginIndex + 9.
			this.setBodyRange(beginIndex + 6, dataLen - 2, data);
			this.checksum = data[beginIndex + 6 + dataLen - 2];
		} else {
			throw new IOException("数据格式不正确，长度应当大于7");
		}
	}

	public void parse(byte[] data) throws IOException {
		this.parseAt(data, 0);
	}

	public byte[] toBytes() {
		// Goes through getBody, so a subclass that builds its body on demand is what gets written.
		// The checksum is copied as stored and is not computed here.
		final byte[] mBody = this.getBody();
		byte[] data = new byte[head.length + 2 + 2 + mBody.length + 1];
		int index = 0;

		System.arraycopy(head, 0, data, index, head.length);
		index += head.length;

		/**
		 * 数据域长度等于：CMD(1Byte)+FLAG(1Byte)+DATA(NByte)，
		 * 不包括 前导码、数据长度本身占用的2字节和校验位
		 */
		System.arraycopy(ByteUtils.toBytes(mBody.length + 2, false), 0, data,
				index, 2);
		index += 2;

		data[index] = cmd;
		index += 1;

		data[index] = flag;
		index += 1;

		System.arraycopy(mBody, 0, data, index, mBody.length);

		/** 写入校验位 */
		data[data.length - 1] = checksum;

		return data;
	}
}
