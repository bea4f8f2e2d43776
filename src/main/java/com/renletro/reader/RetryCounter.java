/*
 * Counts retries up to a limit under the object's lock; isLimitReached is true only while count
 * equals limit exactly.
 */
package com.renletro.reader;

/**
 * 重试计数器
 * 
 *
 */
class RetryCounter {
	int count;
	int limit;
	final ReaderManagerService service; // 管理器服务实现类

	RetryCounter(ReaderManagerService srv, int i, int j) {
		service = srv;
		count = i;
		limit = j;
	}

	/**
	 * 重试计数器,用于计数
	 */
	synchronized void increment() {
		count++;
	}

	synchronized boolean isLimitReached() {
		return count == limit;
	}
}
