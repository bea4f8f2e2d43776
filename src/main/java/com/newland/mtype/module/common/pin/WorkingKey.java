/*
 * Refers to a key stored in the device by its index alone; it holds no key bytes.
 */
package com.newland.mtype.module.common.pin;

/**
 * 工作密钥：设备中密钥的索引
 */
public class WorkingKey {
	private final int index;

	public WorkingKey(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
