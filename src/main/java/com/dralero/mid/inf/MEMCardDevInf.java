package com.dralero.mid.inf;

/**
 * 存储卡操作接口
 * */
public interface MEMCardDevInf {
	/**
	 * 复位卡片进入同步5验证OK区域；
	 * 打开卡通道；
	 * @throws Exception
	 */
	public void  open()throws Exception;
	
	/**
	 * 1、断开M1卡载波电源
	 * 2、关闭M1卡驱动，断开与M1卡的连接
	 * @throws Exception
	 */
	public void close()throws Exception;
	
	/**
	 * reset your card
	 * @return
	 * @throws Exception
	 */
	public boolean reset() throws Exception;
	
	/**
	 * read
	 * 
	 * @param block
	 *            When the last block
	 * @param offset
	 *            if 0 read to the end
	 * @return
	 * @throws Exception
	 * */
	public byte[] read(byte block,byte offset)throws Exception;
	
	/**
	 * Write
	 * 
	 * @param block
	 *            When the last block
	 * @param offset
	 *            if 0 read to the end
	 * @throws Exception
	 * */
	public boolean write(byte block,byte offset)throws Exception;
	
	
	/**
	 * check whether there your card
	 * 
	 * @return 0 had card
	 * @throws Exception
	 * */
	public byte status()throws Exception;
	
	/**
	 * read protect data
	 * @return
	 * */
	public byte[] readProtectData()throws Exception;
	/**
	 * write protect data
	 * @return
	 * */
	public boolean writeProtectData(byte block,byte offset)throws Exception;
	
	
	/**
	 * read Security data
	 * @return
	 * */
	public byte[] readSecurityData()throws Exception;
	
	/**
	 *  正确的security txt 
	 * 	carry不为零时，只能读重要数据；
	 * 	security_data_verify为零时，不允许读取security_data 
	 * @param security_data_verify
	 *            of security_content[]
	 * @param security_content
	 * 			  of 0x20 to 0x72 
	 * @throws Exception
	 * */
    public boolean verify(byte security_data_verify, byte[] security_content)throws Exception;
    
    /**
	  * Get debit card 
	  * @return
	  * @throws Exception
	  */
    public byte[] readAtrData()throws Exception;
    
    
	/**
	  * 修改接触卡验证密码
	  * @param set_content
	  * @return 
	  * @throws Exception
	  */
	public boolean changePassword(byte[] set_content) throws Exception;
}
