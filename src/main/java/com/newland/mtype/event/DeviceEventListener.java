package com.newland.mtype.event;

import android.os.Handler;

/**
 * 设备事件监听器
 */
public interface DeviceEventListener<T extends DeviceEvent> {

	/**
	 * @param event 事件
	 * @param handler 监听器的 UI 处理器，可能为 null
	 */
	void onEvent(T event, Handler handler);

	Handler getUIHandler();
}
