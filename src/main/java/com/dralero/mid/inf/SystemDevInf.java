package com.dralero.mid.inf;

/**
 *获得设备信息
 * */
public interface SystemDevInf {
	
	// 进入升级状态,等待升级应用程序连接
	public void updateDev()throws Exception;
	
	// get Device version
	public byte[] readVersion()throws Exception;
	
	// verifyID upgrade 升级进行验证ID.
	public void verifyID(byte[] devID)throws Exception;
	
	// erase Image.
	public void eraseImg(byte[] eraseData)throws Exception;
	
	// write Image. 写映像升级文件，进行升级;
	public void writeImg(byte[] writeData)throws Exception;
	
	// read Image. File verification.
	public void readImg(byte[] readData)throws Exception;
	
	// upgrade Completed.All data sent ends
	public void updateComplete()throws Exception;
	
	/**check status
	 * @param devType Please refer to the enumeration device type
	 * @return 0 no your device
	 * @return 1 have your device
	 * @throws Exception
	 */
	public byte checkDevStatus(byte devType)throws Exception;
	
	//-----------------------~~~~~~~~~~~~ooooooooooooo版本管理接口################
	/**
	 * 获取安卓版本，内核版本
	 * @return
	 * @throws Exception
	 */
	public byte[] getSystemVersion()throws Exception;
	
	//-----------------------~~~~~~~~~~~~ooooooooooooo休眠唤醒后，外围设备如何处理################
	/**
	 * 休眠唤醒后，设备如何处理
	 * @throws Exception
	 */
	public void sleep() throws Exception;
	
	/**
	 * 蜂鸣器控制
	 * buzzCtrl 
	 * 1--keyboard beep
	 * 0--关闭按键
	 * @throws Exception
	 */
	public void beeper(byte buzzCtrl) throws Exception;

	
	/**
	 * No parameters or result, so a failed test surfaces only as an exception.
	 */
	public void comTest() throws Exception;
	
	/**
	 * 安全区 写log
	 * @param data
	 * @throws Exception
	 */
	public void writeStorageLog(byte[] data) throws Exception;
	/**
	 * 安全区 按偏移写log
	 * @throws Exception
	 */
	public void writeStorageLog(Short offset, byte[] data) throws Exception;
	
	/**
	 *M3
	 * @throws Exception
	 */
	public void m3ProduceTest() throws Exception;
	
	/**
	 * M3
	 * @throws Exception
	 */
	public void m3BoardTest() throws Exception;
	
	/**
	 *M3
	 * @throws Exception
	 */
	public void openADB() throws Exception;
	/**
	 *M3
	 * @throws Exception
	 */
	public void closeADB() throws Exception;
	/**
	 *M3
	 * @throws Exception
	 */
	public void openHID() throws Exception;
	/**
	 *M3
	 * @throws Exception
	 */
	public void closeHID() throws Exception;
	
	/**
	 * Middleware compile, protocol and version strings. These three declare no exception, unlike
	 * the rest of the interface.
	 */
	public String getmwcompile();
	public String getmwprotocal();
	public String getmwversion();
	
	public byte[] getPsamNo()throws Exception;
	
	/**
	 * Serial numbers come back as strings, and each reader has a form that takes a location byte.
	 */
	public String readSerialNum() throws Exception;
	
	public String readSerialNum(byte loc) throws Exception;
	
	public String readManuSerialNum(byte loc) throws Exception;
	
	public String readManuSerialNum() throws Exception;
	
	/**
	 * Two read forms: a raw request array, or a short offset and length. writeStorageLog takes a
	 * boxed Short offset, so null can be passed there but not here.
	 */
	public byte[] readStorageLog(byte[] data) throws Exception;
	
	public byte[] readStorageLog(short offset,short len) throws Exception;

	public void openMultiTouch() throws Exception;
	
	public void closeMultiTouch() throws Exception;

	public void release() throws Exception;
	
	public void setLed(byte disk,short on_time,short off_time) throws Exception;
	/**
	 * M3
	 * @throws Exception
	 */
	public void closePolling() throws Exception;
	/**
	 * M3
	 * @throws Exception
	 */
	public void openPolling() throws Exception;
	
	/**
	 * Same pair pattern as readStorageLog: a raw request array, or a short offset and length. The
	 * second method is named resdSpecialSn.
	 */
	public byte[] readSpecialSn(byte[] data) throws Exception;
	
	public byte[] resdSpecialSn(short offset,short len) throws Exception;
}
