package com.renletro.reader;

/**
 * 重试策略: 第 attempt 次读卡前询问是否继续
 */
public interface RetryPolicy {
    public boolean tryAgain(int attempt);
}
