package com.dralero.mid.inf;

/**
 * Open before send or receive. open(0) waits without limit, and setTimeout declares no exception.
 */
public interface OneCardSolutionInf {

    /**
     * 初始化串口
     *
     * @param waitingMsTime 超时时间 ms; 若为0，则表示一直等待
     * @throws Exception
     */
    public void open(int waitingMsTime) throws Exception;

    /**
     * 发送数据
     *
     * @param data 下载数据
     * @return
     * @throws Exception
     */
    public byte[] send(byte[] data) throws Exception;

    /**
     * 读取串口返回的数据
     *
     * @return
     * @throws Exception
     */
    public byte[] receive() throws Exception;

    /**
     * 关闭串口
     *
     * @throws Exception
     */
    public void close() throws Exception;

    /**
     * 设置串口响应超时时间
     *
     * @param timeout
     */
    public void setTimeout(int timeout);
}
