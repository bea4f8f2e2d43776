package com.renletro.api;

/**
 * 指示灯
 */
public interface LedLightManager {
	/**
	 * 打开或关闭指定位置的灯
	 */
	public void setLedState(int position, boolean on);

	/**
	 * 查询指定位置的灯是否处于state状态
	 */
	public boolean queryLedState(int info, int state, int position);
}
