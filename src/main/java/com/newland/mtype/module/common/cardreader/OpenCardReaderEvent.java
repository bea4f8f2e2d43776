/*
 * Three constructors fix the event's state.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 * 读卡事件：带读卡结果，或带失败原因；两者都没有时读卡已被取消
 */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	private final OpenCardReaderResult openCardReaderResult;

	public OpenCardReaderEvent() {
		// No result and no exception: FAILED with the cancel message.
		super("user canceled", ProcessState.FAILED, null);
		this.openCardReaderResult = null;
	}

	public OpenCardReaderEvent(OpenCardReaderResult result) {
		// SUCCESS with the given result, which may itself be null.
		super("card detected", ProcessState.SUCCESS, null);
		this.openCardReaderResult = result;
	}

	public OpenCardReaderEvent(Exception e) {
		// The message comes from e, so a null e throws NullPointerException here.
		super(e.getMessage(), ProcessState.FAILED, e);
		this.openCardReaderResult = null;
	}

	public OpenCardReaderResult getOpenCardReaderResult() {
		return openCardReaderResult;
	}
}
