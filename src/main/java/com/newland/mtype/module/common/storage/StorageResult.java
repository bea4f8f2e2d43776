/*
 * Outcome of adding or updating a record: success or failure.
 */
package com.newland.mtype.module.common.storage;

/**
 * 记录操作结果
 */
public enum StorageResult {
	SUCCESS, FAILED
}
