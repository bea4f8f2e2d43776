package com.dralero.mid.inf;

/**
 *
 * PSAM卡设备接口
 * */
public interface PSAMDevinf {

    /**
     * 初始化PSAM卡设备
     *
     * @throws Exception
     */
    public void open() throws Exception;

    /**
     * 对PSAM卡Reset
     *
     * @return PSAM卡Reset时后的ATR数据
     * @throws Exception
     */
    public byte[] cardReset() throws Exception;

    /**
     * Input：发送类型加数据串
     *
     * @param cmd
     * @return
     * @throws Exception
     */
    public byte[] send(byte[] cmd) throws Exception;

    /**
     * 关闭PSAM卡设备
     *
     * @throws Exception
     */
    public void close() throws Exception;

    /**
     * 设置ETU
     */
    public void setETU(byte etu) throws Exception;
}
