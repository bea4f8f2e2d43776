package com.dralero.mid.inf;

/**定义铁电卡操作类
 *
 */
public interface MEM1608CardDevInf {
    /** 打开铁电卡
     * @return
     * @throws Exception
     */
    public boolean open()throws Exception;
    /** 关闭铁电卡
     * @return
     * @throws Exception
     */
    public boolean close()throws Exception;
    /** 重置铁电卡
     * @return
     * @throws Exception
     */
    public boolean reset()throws Exception;
    /**向铁电卡写数据
     * @param devMode
     * @param yesendaddr
     * @param data
     * @return
     * @throws Exception
     */
    public boolean write(byte devMode, byte yesendaddr, byte[] data)throws Exception;

    /**
     * 从铁电卡读数据
     * @param devMode
     * @param yesendaddr
     * @param readLen
     * @return
     * @throws Exception
     */
    public byte[] read(byte devMode, byte yesendaddr, short readLen)throws Exception;

    /** 获取铁电卡状态
     * @return
     * @throws Exception
     */
    public byte status()throws Exception;

    /** 对铁电卡进行认证
     * @param blockAddr
     * @param AuthenticationMode
     * @param psw
     * @return
     * @throws Exception
     */
    public boolean verifyPsw(byte blockAddr, byte AuthenticationMode,byte[] psw )throws Exception;

    /** 读铁电卡存取权限
     * @return
     * @throws Exception
     */
    public byte[] readAccessAuthority()throws Exception;
    
    /** 读取铁电卡密码错误次数
     * @return
     * @throws Exception
     */
    public byte[] readPswErrorCounter(byte cmd ,byte blockAddr)throws Exception;
}
