/*
 * Lets the caller authenticate a new link; Transport.handshake returns its result.
 */
package com.renletro.transport;

import com.renletro.az.JsonFrame;

/**
 * 连接建立后的认证回调, 返回 0 表示可以开始传输
 */
public interface ReaderCallback {
    public int execute(Transport transport, JsonFrame cmdFrame);
}
