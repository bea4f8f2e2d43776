package com.dralero.mid.inf;

/**
 * 调用流程：
 * open->(send)->(receive)->close
 */
    public interface SerialPortInf {
	
	
	/**
	 * 初始化串口
	 * @throws Exception
	 */
	public void open() throws Exception;

	/**
	 *用户参数
	 * @param dataBits  数据位(5,6,7,8)
	 * @param baudrate 波特率(1200~115200)
	 * @param parity 奇偶校验(0,1,2)
	 * @param stopBits 停止位(1,2)
	 * @param flow 流控(0,1,2)
	 * @throws Exception
	 */
	public void open(byte dataBits,int baudrate,byte parity,byte stopBits,byte flow)throws Exception;
	
	/**
	 * 发送数据
	 * @param data 下载数据
	 * @return 无
	 * @throws Exception
	 */
	public void send(byte[] data)throws Exception;
	
	/**
	 * 接收串口返回的数据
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
	 * 设置串口响应超时时间
	 * @param timeout
	 */
	public void setTimeout(int timeout);
	
	/**
	 * 设置波特率
	 * @param newRate
	 */
	public void setBaudrate(int newRate);
}
