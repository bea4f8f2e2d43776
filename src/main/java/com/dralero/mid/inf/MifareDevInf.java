package com.dralero.mid.inf;

/**
 * 非接卡操作，mifare、ic卡等
 *
 */
public interface MifareDevInf extends RFIDDevInf{
	/**
	 * Key A
	 * */
	public final static int TYPE_KEYA=0;
	
	/**
	 * Key B
	 * */
	public final static int TYPE_KEYB=1;
	/**
	 * write
	 * */
	public final static int MODIFY_TYPE_WRITE=0;
	/***
	 * make value
	 * **/
	public final static int MODIFY_TYPE_MAKEVALUE=1;
	/**add value*/
	public final static int MODIFY_TYPE_ADDVALUE=2;
	/**reduce value*/
	public final static int MODIFY_TYPE_REDUCEVALUE=3;
	
	/**
	  * 认证密码
	  * @param type
	  * 密码类型
	  * @param block
	  * 块号
	  * @param password
	  * 密码
	  * @param uid
	  * uid、UUID
	  * @return
	  * 错误码，0-成功
	  * @throws Exception
	  */
	public byte[] auth(int type,byte block,byte[] password,byte[] uid)throws Exception;
	
	/**
	  * 读块
	  * @param block
	  * 块号
	  * @return
	  * 0-成功，<0-错误码
	  * @throws Exception
	  */
	public byte[] readBlock(byte block)throws Exception;
	
	/**
	  * 写块
	  * @param block
	  * 块号
	  * @param data
	  * 数据
	  * 
	  * @return
	  * 错误码，0-成功
	  * @throws Exception
	  */
	public byte[] writeBlock(byte block,byte[] data)throws Exception;
	
	/**
	 * Make Value
	 * @param block
	 * 块号
	 * @param value
	 * 数据
	 * @return
	 * 0--Sucess,else --error code
	 * @throws Exception
	 */
	public byte[] makeValueBlock(byte block,byte[] value)throws Exception;
	
	/**
	 * Add value
	 * 
	 * @param block
	 * 块号
	 * @param vlaue
	 * 金额(由于格式要求，转换成4字节内容)
	 * @return
	 * 查询金额
	 * @throws Exception
	 */
	public byte[] addValue(byte block,byte[] vlaue)throws Exception;
	
	/**
	 * Reduce Value
	 * 
	 * @param block
	 * 块号
	 * @param value
	 * 金额(由于格式要求，转换成4字节内容)
	 * @return
	 * 查询金额
	 * @throws Exception
	 */
	public byte[] reduceValue(byte block,byte[] value)throws Exception;
	
	/**
	 * recovery
	 * 
	 * @param block
	 * 块号
	 * @return
	 * 0-成功,<0-错误码
	 * @throws Exception
	 */
	public byte[] recovery(byte block)throws Exception;
	
	/**
	 * delivery
	 * @param block
	 * 块号
	 * @return
	 * @throws Exception
	 */
	public byte[] delivery(byte block)throws Exception;
	
}
