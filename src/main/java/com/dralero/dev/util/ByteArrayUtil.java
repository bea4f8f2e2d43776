package com.dralero.dev.util;

public class ByteArrayUtil {

	/**
	 * 截取数组
	 *
	 * @param src 源数组
	 * @param off 起始位置
	 * @param len 长度
	 * @return 新数组
	 */
	public static byte[] subArray(byte[] src, int off, int len) {
		byte[] ret = new byte[len];
		System.arraycopy(src, off, ret, 0, len);
		return ret;
	}
}
