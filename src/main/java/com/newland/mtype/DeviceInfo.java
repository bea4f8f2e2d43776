/*
 * Exposes a custom serial number string and the raw CSN and KSN bytes.
 */
package com.newland.mtype;

/**
 * 设备信息
 */
public interface DeviceInfo {

	String getCustomSN();

	byte[] getCSNData();

	byte[] getKSNData();
}
