/*
 * A message-less DraleroApiException subtype, told apart from other failures only by its type.
 */
package com.dralero.mid.exception;

/**
 * 设备应答超时（事件号0x82）时抛出
 */
public class DraleroApiException$SocketReadTimeoutException extends DraleroApiException {

    public DraleroApiException$SocketReadTimeoutException() {
        super();
    }
}
