/*
 * Holds one server's host and port. toString gives "host:port", the form ReaderManagerService
 * joins into its saved list. priority starts at -1.
 */
package com.renletro.reader;

/**
 * 解析服务器地址
 */
public class ReaderServerInfo {
    private String host;
    private int port;
    // 服务器网络延时, -1 为未测
    private long priority = -1;

    public ReaderServerInfo() {
    }

    public ReaderServerInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public long priority() {
        return priority;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
