/*
 * How authentication data is computed: triple-DES ECB, public key or private key.
 */
package com.newland.mtype.module.common.security;

/**
 * 认证数据的计算方式
 */
public enum AuthDataMode {
	ECB_TDES, PUBLIC_KEY, PRIVATE_KEY
}
