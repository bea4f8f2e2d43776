package com.renletro.b;

import java.util.List;

public interface ReadListener {
	/**
	 * 从读卡器读取记录成功
	 * @param records 读取到的记录列表
	 * @param totalCount 读卡器中记录总数
	 */
	public void onRecordsReady(List records, int totalCount);
	
	/**
	 * 读取失败
	 * @param msg 失败信息
	 */
	public void onFailure(String msg);
}
