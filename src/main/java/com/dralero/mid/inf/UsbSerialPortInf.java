/*
 * USB-to-serial port: each open overload takes a SerialReceiver, and the interface declares no
 * receive method, so inbound data has no other path here.
 */
package com.dralero.mid.inf;

import com.dralero.dev.serial.SerialPortManager$SerialReceiver;

/**
 * USB转串口
 * */
public interface UsbSerialPortInf {
	public void open(SerialPortManager$SerialReceiver serialReceiver)throws Exception;
	
	public void open(int baudRate,SerialPortManager$SerialReceiver serialReceiver)throws Exception;
		
	public void open(int baudRate,byte bytesize,byte parity,byte databit,byte controlStr,SerialPortManager$SerialReceiver serialReceiver)throws Exception;

	public void close()throws Exception;

	public void send(byte[] data)throws Exception;
}
