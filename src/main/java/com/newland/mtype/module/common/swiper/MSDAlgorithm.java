package com.newland.mtype.module.common.swiper;

/**
 * 磁道数据加密算法：以工作密钥做三重 DES 的工作模式
 */
public enum MSDAlgorithm {
	ECB, CBC
}
