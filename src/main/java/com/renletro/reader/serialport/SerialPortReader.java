/*
 * Implements CardReader2 over a serial port, with the card commands in native code from the
 * serialPortReader library. open attaches /dev/ttyS1 at 115200 baud and reports state 3; close
 * releases the port and reports state 0, and both go through setState to any ReaderStateListener.
 * The ID card steps openId, authId and readInfo, and the contact card steps cardPowerOn,
 * transmitAPDU and cardPowerOff, pass mSerialPort and any Frame bytes to native calls. Replies of
 * at least seven bytes are parsed into a Frame.
 */
package com.renletro.reader.serialport;

import android.content.Context;
import android.nfc.tech.NfcB;

import android_serialport_api.SerialPort;

import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;
import com.renletro.reader.CardReader2;
import com.renletro.reader.AppLog;
import com.renletro.reader.ReaderStateListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortReader implements CardReader2 {
	
	static {
		// Loaded once, when the class initialises; every native method below depends on it.
		System.loadLibrary("serialPortReader");
	}
	private SerialPort mSerialPort = null;
	private OutputStream mSerialOutputStream;
	private InputStream mSerialInputStream;
	
	private ReaderStateListener stateAdapter;
	/**
	 * The last value passed to setState: 0 at first and after close, 3 after open.
	 */
	private int state;
	
	public SerialPortReader(){
		
	}
	
	@Override
	public Frame openId() {
		try{
			Frame frame=new Frame();
			// Before open, mSerialPort is null and is handed to the native call as it is.
			byte[] ret =openId(mSerialPort);
			// A null reply or one under 7 bytes returns the empty Frame built above rather than
			// null; only an exception gives null.
			if(ret!=null&&ret.length>=7){
				frame.parse(ret);
				AppLog.errorTagged("SerialPortReader", HexUtil2.bytesToHex(ret, 0, 0, ret.length));
			}
			return frame;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public Frame authId(Frame f) {
		try{
			Frame frame=new Frame();
			// A null f throws in toBytes, and the catch turns that into a null return.
			byte[] ret =authId(mSerialPort,f.toBytes());
			if(ret!=null&&ret.length>=7){
				frame.parse(ret);
				AppLog.errorTagged("SerialPortReader", HexUtil2.bytesToHex(ret, 0, 0, ret.length));
			}
			return frame;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public Frame readInfo(Frame f) {
		try{
			Frame frame=new Frame();
			byte[] ret =readInfo(mSerialPort,f.toBytes());
			if(ret!=null&&ret.length>=7){
				frame.parse(ret);
				AppLog.errorTagged("SerialPortReader", HexUtil2.bytesToHex(ret, 0, 0, ret.length));
			}
			return frame;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public int getResultCode(){
		// The value comes from the native layer after the last call.
		return getFailCode();
	}
	@Override
	public void setStateAdapter(ReaderStateListener stateAdapter) {
		this.stateAdapter=stateAdapter;
	}
	@Override
	public int state() {
		return state;
	}
	@Override
	public int open() {
		try {
			mSerialPort = new SerialPort(new File("/dev/ttyS1"), 115200, 0);
			mSerialInputStream = mSerialPort.getInputStream();
			mSerialOutputStream = mSerialPort.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// Reached only when both streams were obtained; on failure -1 is returned and the state is
		// left unchanged.
		setState(3);
		return 0;
	}
	@Override
	public int open(String arg) {
		// Ignores arg and opens nothing.
		return 0;
	}
	@Override
	public int close() {
		// State 0 is reported here after mSerialPort is closed and its streams are dropped.
		if(mSerialPort!=null){
			mSerialPort.close();
			mSerialPort=null;
			mSerialInputStream=null;
			mSerialOutputStream=null;
		}
		setState(0);
		return 0;
	}
	public int resetId() {
		return 0;
	}
	@Override
	public int closeId() {
		return 0;
	}
	public Frame transCmd(int cmd, byte[] data) {		
		return null;
	}
	@Override
	public Frame transCmd(Frame f) {
		return null;
	}
	/**
	 * Records the state, then notifies the listener on the calling thread.
	 */
	private void setState(int state) {
		this.state=state;
		if(stateAdapter!=null){
			stateAdapter.stateChanged(state);
		}
	}

	@Override
	public Frame cardPowerOn() {
		try{
			Frame frame=new Frame();
			byte[] ret =cardPowerOn(mSerialPort);
			// Returns null unless the reply has at least 7 bytes and 0 at index 5; a reply under 6
			// bytes throws on the index read, and the catch also returns null.
			if(ret==null||ret[5]!=0||ret.length<7){
				return null;
			}
			frame.parse(ret);
			AppLog.errorTagged("SerialPortReader", HexUtil2.bytesToHex(ret, 0, 0, ret.length));

			return frame;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Frame transmitAPDU(Frame f) {
		try{
			byte[] ret =transmitAPDU(mSerialPort,f.toBytes());
			Frame frame=new Frame();
			// Unlike openId, a short reply gives null rather than an empty Frame, and index 5 is
			// not checked here.
			if(ret==null||ret.length<7){
				return null;
			}
			frame.parse(ret);
			return frame;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public void cardPowerOff() {
		// The bytes returned by the native call are dropped.
		cardPowerOff(mSerialPort);
	}

	public native byte[] openId(SerialPort serialPort);
	public native byte[] authId(SerialPort serialPort,byte[] data);
	public native byte[] readInfo(SerialPort serialPort,byte[] data);
	//开电接口
	public native byte[] cardPowerOn(SerialPort serialPort);
	//传输APDU
	public native byte[] transmitAPDU(SerialPort serialPort,byte[] data);
	//关电
	public native byte[] cardPowerOff(SerialPort serialPort);
	public native void setServer(byte[] data,int code);
	public native int getFailCode();
	public native byte[] nfcSend(Context context, NfcB nfcCard);
	public native int getRegisterNo(Context context);
}
