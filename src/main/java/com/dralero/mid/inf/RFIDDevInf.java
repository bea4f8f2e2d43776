package com.dralero.mid.inf;

/**
 * 功能：非接触读卡器操作接口，ICC等
 *
 */
public interface RFIDDevInf {
	/**
	 * 打开读卡器
	 * @throws Exception
	 */
	public void open()throws Exception;

	/**
	 * 发指令
	 * @param cmd
	 * @return
	 * @throws Exception
	 */
	public byte[] send(byte[] cmd)throws Exception;
	
	/**
	 * reset IC card.
	 * 
	 * @throws Exception
	 * */
	public byte[] reset()throws Exception;
	/**
	 * Close reader
	 * @throws Exception
	 */
	public void close()throws Exception;
	/**
	 * Stop interactive,Suggestions will first to use Halt direct 
	 * @throws Exception
	 */
	public byte[] halt()throws Exception;
	/**
	 * Findcard
	 * @return
	 * @throws Exception
	 */
	public byte status()throws Exception;
	
	/**
	 * Beep
	 * @throws Exception
	 */
	public void pwmbeep(byte[] cmd)throws Exception;
	/**
	 *  M3-read your card type
	 *  * @return
	 * */
	public int readCardType()throws Exception;

	/**
	 * 设置模拟灯定时；
	 * @param led 复位已接入；
	 * @param on_time
	 * @param off_time
	 * @throws Exception
	 */
	public void setLed(byte led, short on_time, short off_time)throws Exception;

	/**
	 * 设置灯定时
	 * @param led 复位已接入；
	 * @param on_time
	 * @param off_time
	 * @param color
	 * @throws Exception
	 * */
	public void setLedNew(int led, int on_time, int off_time, int color)throws Exception;

	/**
	 *获取A 型IC 卡ATQA 值
	 *@return
	 * @throws Exception
	 */
	public byte[] getATQA()throws Exception;
	
	/**
	 * 获取二代身份证关于TLV 的结构数据接口；接口入参为A 或B 卡透传上来的ADPU 指令；
	 * 出参为一个字节数组，例如：A 复位卡透传0x80 0x14 00 00 08；则返回为9000开头就是成功；
	 * 失败则为透传过来的ADPU 指令名称 + 错误码；
	 * 例如：透传0x80 0x14 00 00 08 错误，则返回 80 14 00 00 08 xxxx 错误码；

	 *若要探测到B 卡，前置CMW需要对B 卡进行探测，然后获取PUPI GW M3 之前上报型号“I”进入二代身份证操作就绪，否则返回 未探测到卡的错误码）
	 * @return
	 * @throws Exception
	 */
	public byte[] operaIDCard(byte[] cmd)throws Exception;
}
