/*
 * Adapts the Storage interface onto device commands: each method wraps its arguments in a request
 * object, sends it through the inherited run call, and casts the reply to the matching response
 * type to pull out the result. Record methods address a named storage area, and file methods
 * address a path and byte offset. The class reports itself as the standard COMMON_STORAGE module
 * with no extended type, and holds no state of its own beyond the base class.
 */
package com.newland.me.storage;

import com.newland.me.command.storage.AddRecordRequest;
import com.newland.me.module.storage.StorageResultResponse;
import com.newland.me.module.storage.SearchRecordRequest;
import com.newland.me.module.storage.SearchRecordRequest.SearchRecordResponse;
import com.newland.me.command.storage.RecordCountRequest;
import com.newland.me.module.storage.RecordCountResponse;
import com.newland.me.module.storage.RecordLayoutRequest;
import com.newland.me.command.storage.ReadFileRequest;
import com.newland.me.module.storage.ReadFileResponse;
import com.newland.me.module.storage.WriteRecordRequest;
import com.newland.me.module.storage.WriteRecordResponse;
import com.newland.me.command.storage.WriteFileRequest;
import com.newland.me.module.storage.WriteFileResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.storage.ReadFileResult;
import com.newland.mtype.module.common.storage.ReadFileResult.ReadFileResultCode;
import com.newland.mtype.module.common.storage.Storage;
import com.newland.mtype.module.common.storage.StorageResult;
import com.newland.mtype.module.common.storage.WriteFileResult;
import com.newland.mtype.module.common.storage.WriteFileResult.WriteFileResultCode;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

public class StorageModule extends AbstractDeviceModule implements Storage {
	
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(StorageModule.class);
	
	public StorageModule(DeviceConnection conn) {
		super(conn);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_STORAGE;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public boolean initializeRecord(String storageName, int everyRecordLen,
			int recordCount, int validChgInt, int validChgFreq,
			int invalidChgInt) {
		// Any exception thrown while sending the layout request becomes false rather than
		// propagating, so callers cannot tell one failure cause from another.
		try{
			run(new RecordLayoutRequest( 
					storageName, 
					everyRecordLen, 
					recordCount, 
					validChgInt, 
					validChgFreq,
					invalidChgInt));
			return true;
		}catch (Exception e) {
			return false;
		}
	}

	@Override
	public int fetchRecordCount(String storageName) {
		// The reply is cast straight to RecordCountResponse; the count comes only from the device,
		// and nothing is computed locally.
		return ((RecordCountResponse)run(
				new RecordCountRequest(storageName))).getRecordCount();
	}

	@Override
	public StorageResult addRecord(String storageName, byte[] record) {
		return ((StorageResultResponse)run(
				new AddRecordRequest(storageName,record))).getResult();
	}

	@Override
	public StorageResult updateRecord(String storageName, int key,
			String operator, String reserved1, byte[] record) {
		// Key, operator and reserved1 go into the request unchanged alongside the new record
		// bytes, and the device's result is returned as is.
		return ((WriteRecordResponse)run(
				new WriteRecordRequest(storageName, key, operator, 
						reserved1, record))).getResult();
	}

	@Override
	public byte[] fetchRecord(String storageName, int key,
			String operator, String reserved1) {
		return ((SearchRecordResponse)run(
				new SearchRecordRequest(storageName, key, operator, 
						reserved1))).getRecord();
	}

	@Override
	public WriteFileResult writeFile(String path, int pos, byte[] content) {
		WriteFileResponse response = (WriteFileResponse)run(new WriteFileRequest(path,pos,content));
		// A null reply is mapped to CMD_WRITE_FAILED, so this method returns a result object on
		// both paths instead of null.
		if(null != response)
			return new WriteFileResult(response.getResultCode());
		else {
			return new WriteFileResult(WriteFileResultCode.CMD_WRITE_FAILED);
		}
	}

	@Override
	public ReadFileResult readFile(String path, int pos, int readLen) {
		ReadFileResponse response = (ReadFileResponse)run(new ReadFileRequest(path,pos,readLen));
		if(null != response){
			return new ReadFileResult(response.getResultCode(), response.getFileLength(), response.getFileContent());
		}else {
			// Without a reply, the result carries CMD_READFILE_FAILED, a file length of -1 and no
			// content, so -1 marks a length that was never reported.
			return new ReadFileResult(ReadFileResultCode.CMD_READFILE_FAILED, -1, null);
		}
	}
	
}
