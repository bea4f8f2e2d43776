package com.renletro.reader;

/**
 * 阅读器状态回调: 0 未连接, 3 已连接, 4 空闲, 5 连接后台, 6 后台已连接, 10-16 读卡进度
 */
public interface ReaderStateListener {
    public void stateChanged(int state);
}
