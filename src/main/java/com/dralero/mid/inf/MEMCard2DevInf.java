package com.dralero.mid.inf;

/**
 * Storage card addressed by short start positions, unlike the block and offset bytes of
 * MEMCardDevInf. open and close return nothing, so their failures show only as exceptions. reset,
 * write, erase and the password calls report a boolean.
 */
public interface MEMCard2DevInf {
	/**
	 * 打开M1卡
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
	 * 重置卡（先断电后下电）
	 * @return
	 * @throws Exception
	 */
	public boolean reset() throws Exception;
	
	/**
	 * 卡片读取接口
	 * 若长度为0，则读取到当前块尾部
	 * @param startPos
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public byte[] read(short startPos, short length)throws Exception;
	
	/**
	 * 卡片写入接口
	 * @param startPos
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public boolean write(short startPos,byte[] data)throws Exception;
	
	
	/**
	 * 卡片状态查询
	 * @return 0表示相应卡槽有卡，1表示相应卡槽无卡
	 * @throws Exception
	 */
	public byte status()throws Exception;
	
	/**
	 * 擦除卡片数据
	 * @param startPos
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public boolean eraseData(short startPos, short length) throws Exception;
	/**
	  * 密码验证
	  * @param password
	 * @return 
	  * @throws Exception
	  */
    public boolean verifyPassword(byte[] password) throws Exception;
    
    /**
	  * 修改密码
	  * @param password
	  * @return 
	  * @throws Exception
	  */
	public boolean changePassword(byte[] password) throws Exception;
}
