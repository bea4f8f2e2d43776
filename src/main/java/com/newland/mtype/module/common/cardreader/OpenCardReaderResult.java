/*
 * Names the modules that reported a card.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;

/**
 * 读卡结果：检测到卡的读卡模块
 */
public class OpenCardReaderResult {
	private final ModuleType[] responseCardTypes;

	public OpenCardReaderResult(ModuleType[] responseCardTypes) {
		// Keeps the caller's array itself, so later changes to it show through the getter.
		this.responseCardTypes = responseCardTypes;
	}

	public ModuleType[] getResponseCardTypes() {
		return responseCardTypes;
	}
}
