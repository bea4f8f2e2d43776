package com.dralero.mid.inf;

/**
 * M3设备的铁电卡操作类
 *
 */
public interface MEMAT24C02CardDevInf {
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

    /**向铁电卡写数据
     * @param address 写入地址
     * @param nLength 写入长度
     * @param data 写入数据内容
     * @return
     * @throws Exception
     */
    public boolean write(byte address, byte nLength, byte[] data)throws Exception;

    /**
     * 从铁电卡读数据
     * @param address 读取地址
     * @param nLength 读取长度
     * @return
     * @throws Exception
     */
    public byte[] read(byte address, byte nLength)throws Exception;

    /** 获取铁电卡状态
     * @return
     * @throws Exception
     */
    public byte status()throws Exception;

}
