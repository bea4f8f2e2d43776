/*
 * Checked base exception extended by the indication, printer and PIN pad exceptions.
 */
package com.dralero.mid.exception;

/**
 * 通用的功能异常，它是所有功能异常的基类
 */
public class DraleroApiException extends Exception {

    public DraleroApiException(String msg) {
        super(msg);

    }

    public DraleroApiException() {
        super();

    }

}
