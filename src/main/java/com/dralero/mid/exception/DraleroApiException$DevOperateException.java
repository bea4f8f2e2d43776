/*
 * A message-less DraleroApiException subtype; callers distinguish it by catching its type.
 */
package com.dralero.mid.exception;

/**
 * 设备操作失败时抛出
 */
public class DraleroApiException$DevOperateException extends DraleroApiException {

    public DraleroApiException$DevOperateException() {
        super();
    }
}
