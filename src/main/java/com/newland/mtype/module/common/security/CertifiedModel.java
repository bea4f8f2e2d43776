/*
 * Device authentication uses either symmetric or asymmetric keys.
 */
package com.newland.mtype.module.common.security;

/**
 * 设备认证方式
 */
public enum CertifiedModel {
	SYMMETRIC, ASYMMETRIC
}
