/*
 * Receives the host, port and attempt count of the server chosen for decoding.
 */
package com.renletro.reader;

/**
 * 通知本次解析所用的服务器及其尝试次数
 */
public interface IDecodeIDServerListener {
    public void getThisServer(String host, int port, int tryCount);
}
