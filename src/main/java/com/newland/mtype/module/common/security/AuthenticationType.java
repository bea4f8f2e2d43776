/*
 * Whether an authentication call makes authentication data or checks it.
 */
package com.newland.mtype.module.common.security;

/**
 * 认证类型：生成认证数据，或校验认证数据
 */
public enum AuthenticationType {
	MAKE_DATA, CHECK_DATA
}
