package com.renletro.transport;

/**
 * 连接选项; 目前没有可设置的项
 */
public class LinkOptions {
}
