/*
 * Contract both IC card readers here implement: a reset returns the card's reset reply, send
 * exchanges one command, and status returns a single byte.
 */
package com.dralero.mid.inf;

public interface ICCardDevInf {

    /**
     * 打开设备
     */
    void open() throws Exception;

    /**
     * 复位
     */
    byte[] cardReset() throws Exception;

    /**
     * 操作
     */
    byte[] send(byte[] command) throws Exception;

    /**
     * 断电
     *
     */
    void halt() throws Exception;

    /**
     * 关闭设备
     */
    void close() throws Exception;

    /**
     * 状态检测
     */
    byte status() throws Exception;

    /**
     * 设置读超时时间
     */
    void setTimeout(int mills);
}
