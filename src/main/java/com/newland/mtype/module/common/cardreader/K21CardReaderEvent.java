/*
 * Adds raw event data from the device to the read event.
 */
package com.newland.mtype.module.common.cardreader;

/**
 * K21 读卡事件：除读卡结果外，还可以是读卡过程中设备上报的事件数据
 */
public class K21CardReaderEvent extends OpenCardReaderEvent {
	private final byte[] eventData;

	/**
	 * Falls through to the superclass no-arg constructor, so it is a FAILED event with the cancel
	 * message.
	 */
	public K21CardReaderEvent() {
		this.eventData = null;
	}

	public K21CardReaderEvent(OpenCardReaderResult result) {
		super(result);
		this.eventData = null;
	}

	public K21CardReaderEvent(Exception e) {
		super(e);
		this.eventData = null;
	}

	public K21CardReaderEvent(byte[] eventData) {
		// The cast picks the result constructor over the Exception one, so this event is SUCCESS
		// with a null result and only event data.
		super((OpenCardReaderResult) null);
		this.eventData = eventData;
	}

	public byte[] getEventData() {
		return eventData;
	}
}
