package com.renletro.b;

public interface ResultListener {
	/**
	 * 拍照结果
	 * 
	 * @param result 1 成功，0 失败
	 * @param photo 照片数据
	 * @param msg 失败信息
	 */
	public void onResult(int result, byte[] photo, String msg);
}
