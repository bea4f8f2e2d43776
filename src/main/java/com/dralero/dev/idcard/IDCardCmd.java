/*
 * Builds a command frame for the card module. The frame is a fixed five-byte header, a two-byte
 * big-endian length, the command byte, the data bytes and a final XOR check byte.
 */
package com.dralero.dev.idcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 射频卡模块指令拼装类
 *
 */
public class IDCardCmd {
	
	private byte cmd = 0;
	
	private byte[] data = new byte[0];
	
	public static final int BAUD_RATE = 115200;
	
	public static final byte CMD_CLOSE = 0x7f;
	
	public static final byte CMD_OPEN = 0x04;
	
	public IDCardCmd() {}
	
	/**
	 * The first byte becomes the command and the rest become data. With no bytes the command stays
	 * 0 and the data stays empty.
	 */
	public IDCardCmd(byte... commands) {
		if (commands.length >= 1)
			cmd = commands[0];
		
		// 指令data段的数据
        if (commands.length > 1) {
        	data = new byte[commands.length - 1];
        	for (int i = 1; i < commands.length; i++) {
        		data[i - 1] = commands[i];
        	}
        }
	}
	
	public byte getCmd() {
		return cmd;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getCmdByte() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	try {
    		// 指令帧头
			byte[] cmdHead = {(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, (byte)0x69};
			outputStream.write(cmdHead);
			
			// 指令长度
			int len = data.length + 1;
			byte lenH = (byte) (len >> 8);
			outputStream.write(lenH);
			
			int parity = 0;
			parity ^= lenH;
			byte lenL = (byte) ((len & 0xFF));
			outputStream.write(lenL);
			
			parity ^= lenL;
			// 指令CMD字段
			outputStream.write(cmd);
			
			parity ^= cmd;
			// 指令data字段
			outputStream.write(data);
			
			for (byte b : data) {
				parity ^= b;
			}
			// 指令异或校验
			outputStream.write(parity);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// 生成指令byte数组
    	byte[] ret = outputStream.toByteArray();
    	try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return ret;
	}
}
