/*
 * Device module for identity and keys. It reports device info, with one variant read over audio,
 * and returns secure random bytes. It runs device and server identification with symmetric or
 * asymmetric keys. It applies signed updates to identify security, device info and the track and
 * PIN public keys, and sets the CSN.
 */
package com.newland.mtype.module.common.security;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.Module;

/**
 * 安全模块：设备信息、安全随机数、设备认证与密钥数据
 */
public interface SecurityModule extends Module {

	DeviceInfo getDeviceInfo();

	DeviceInfo getDeviceInfoByAudio();

	byte[] getSecurityRandom();

	/**
	 * @return 设备对加密随机数的认证数据，十六进制字符串
	 */
	String deviceIdentify(CertifiedModel authenticationModel, byte[] encRandom);

	void serverIdentify(CertifiedModel authenticationModel, byte[] signedRandom);

	void updateIdentifySecurity(CertifiedModel authenticationModel, byte[] signedRandom);

	void updateDeviceInfo(byte[] signedRandom);

	void updateTrackPublicKey(byte[] signedRandom);

	void updatePinPublicKey(byte[] signedRandom);

	void setCSN(String csn);

	/**
	 * Takes the make-or-check choice and the computation mode, then a key id and length, a wrapped
	 * key, random data and PIN data.
	 */
	AuthenticationResult bidirectionalAuthentication(AuthenticationType authType, AuthDataMode authDataMode,
			int keyID, int keyLength, byte[] wrappedKey, byte[] randomData, byte[] pinData);

	AuthenticationResult generateAsymmetricData(int keyType, int keyID, int keyLen);
}
