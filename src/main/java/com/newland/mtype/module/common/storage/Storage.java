/*
 * Device storage module with two parts. One is named stores of fixed-length records, set up by
 * initializeRecord with a record length and a count, then added to, updated and fetched by key.
 * The other is files read and written at a byte position.
 */
package com.newland.mtype.module.common.storage;

import com.newland.mtype.Module;

/**
 * 设备存储：定长记录和文件
 */
public interface Storage extends Module {

	boolean initializeRecord(String storageName, int everyRecordLen, int recordCount, int validChgInt,
			int validChgFreq, int invalidChgInt);

	int fetchRecordCount(String storageName);

	StorageResult addRecord(String storageName, byte[] record);

	StorageResult updateRecord(String storageName, int key, String operator, String reserved1, byte[] record);

	byte[] fetchRecord(String storageName, int key, String operator, String reserved1);

	WriteFileResult writeFile(String path, int pos, byte[] content);

	ReadFileResult readFile(String path, int pos, int readLen);
}
