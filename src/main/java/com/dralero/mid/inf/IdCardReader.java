package com.dralero.mid.inf;

/**
 * 身份证阅读器
 */
public interface IdCardReader {
}
