package com.dralero.mid.inf;

/**
 * Both open overloads take an int baud rate, and the single-argument form sets only that.
 * setTimeout is in milliseconds, declares no exception and also bounds open, so call it before
 * open.
 */
public interface SerialPort7Inf {

	/**
	 *
	 * @param baudrate
	 * @throws Exception
	 */
	public void open(int baudrate)throws Exception;

	/**
	 *用户参数
	 * @param baudrate 比特率(bps) 例：2400,9600，115200 等，目前支持最低1200，最高115200
	 * @param bytesize 每个字节包含的位数(databit 最小值5 最大值9)
	 * @param parity 奇偶校验设置(取值SERIAL_PARITY_EVEN 或SERIAL_PARITY_ODD 或SERIAL_PARITY_NONE)
	 * @param stopbits 停止位数目，标识每个字符后添加的停止位数目(取值SERIAL_STOPBIT_1 或SERIAL_STOPBIT_1P5 或SERIAL_STOPBIT_2)
	 * @param flow 流控制(取值SERIAL_FLOW_HARDWARE 或SERIAL_FLOW_SOFTWARE 或SERIAL_FLOW_NONE)
	 * @throws Exception
	 */
	public void open(byte bytesize,int baudrate,byte parity,byte stopbits,byte flow)throws Exception;

	/**
	 * 发送数据
	 * @param data
	 * @throws Exception
	 */
	public void send(byte[] data)throws Exception;

	/**
	 * 接收数据
	 * @return
	 * @throws Exception
	 */
	public byte[] receive()throws Exception;

	/**
	 * 关闭串口
	 * @throws Exception
	 */
	public void close()throws Exception;

	/**
	 * 设置串口响应超时时间(包括打开串口，发送数据，接收数据)
	 * @param timeout 单位ms
	 */
	public void setTimeout(int timeout);
}
