/*
 * A message-less DraleroApiException subtype; callers distinguish it by catching its type.
 */
package com.dralero.mid.exception;

/**
 * Modem未连接时抛出
 */
public class DraleroApiException$ModemUnConnectException extends DraleroApiException {

    public DraleroApiException$ModemUnConnectException() {
        super();
    }
}
