/*
 * A message-less DraleroApiException subtype; callers distinguish it by catching its type.
 */
package com.dralero.mid.exception;

/**
 * AT命令执行失败时抛出
 */
public class DraleroApiException$ATCommadException extends DraleroApiException {

    public DraleroApiException$ATCommadException() {
        super();
    }
}
