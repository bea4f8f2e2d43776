package com.newland.mtype;

/**
 * 设备事务状态：IDLE 无事务，OPEN 有线程持有事务
 */
public enum TransactionStatus {
	IDLE,
	OPEN
}
