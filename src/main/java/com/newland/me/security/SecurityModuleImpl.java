/*
 * Drives the security functions of a device module with the same commands as
 * K21SecurityModuleImpl, but without the key-sound and confirm requests. Device methods build a
 * request, send it through the inherited run call and unwrap the typed reply. Server
 * identification and the key and info update methods throw UnsupportedOperationException. The
 * module reports itself as the standard COMMON_SECURITY module type.
 */
package com.newland.me.security;

import com.newland.me.auth.AuthCommand;
import com.newland.me.auth.AuthResult;
import com.newland.me.command.auth.AudioDeviceInfoCommand;
import com.newland.me.auth.DeviceInfoData;
import com.newland.me.command.auth.DeviceInfoCommand;
import com.newland.me.command.auth.DeviceInfoCommand.DeviceInfoResult;
import com.newland.me.auth.KeyAuthCommand;
import com.newland.me.auth.KeyAuthResult;
import com.newland.me.auth.ModeDataRequest;
import com.newland.me.command.auth.SecurityRandomCommand;
import com.newland.me.auth.SecurityRandomResponse;
import com.newland.me.auth.SymmetricAuthCommand;
import com.newland.me.auth.SymmetricAuthResult;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

public class SecurityModuleImpl extends AbstractDeviceModule implements
		SecurityModule {

	public SecurityModuleImpl(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SECURITY;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfoResult deviceInfoResultAdapter = this
				.run(new DeviceInfoCommand());
		return deviceInfoResultAdapter.getDeviceInfo();
	}

	@Override
	public byte[] getSecurityRandom() {
		SecurityRandomResponse securityRandomResponseAdapter = this
				.run(new SecurityRandomCommand());
		return securityRandomResponseAdapter.getSecurityRandom();
	}

	@Override
	public String deviceIdentify(CertifiedModel authenticationModel, byte[] encRandom) {
		// Unlike the K21 variant, only the auth data comes back, as ISOUtils.hexString text, and
		// any additional data is left out. A null reply or null auth data gives null.
		SymmetricAuthResult symmetricAuthResultAdapater = this.run(new SymmetricAuthCommand(
				authenticationModel, encRandom));
		if (null != symmetricAuthResultAdapater && null != symmetricAuthResultAdapater.getAuthData()) {
			return ISOUtils.hexString(symmetricAuthResultAdapater.getAuthData());
		}
		return null;
	}

	@Override
	public void serverIdentify(CertifiedModel authenticationModel, byte[] signedRandom) {
		// Always throws, as do the four update methods below.
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updateIdentifySecurity(CertifiedModel authenticationModel,
			byte[] signedRandom) {
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updateDeviceInfo(byte[] signedRandom) {
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updateTrackPublicKey(byte[] signedRandom) {
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updatePinPublicKey(byte[] signedRandom) {
		throw new UnsupportedOperationException("not support this method yet!");
	}

    @Override
    public void setCSN(String csn) {
        // Sends the CSN in a ModeDataRequest tagged with the byte 0x04 and reads nothing back.
        this.run(new ModeDataRequest((byte) 0x04, csn));
    }
    
	@Override
	public DeviceInfo getDeviceInfoByAudio() {
		// Sends AudioDeviceInfoCommand with the single byte 0x00 and returns the DeviceInfo from
		// the DeviceInfoData reply.
		DeviceInfoData deviceInfoDataAdapter = this
		        .run(new AudioDeviceInfoCommand(new byte[] {0x00}));
		return deviceInfoDataAdapter.getDeviceInfo();
	}

	@Override
	public AuthenticationResult bidirectionalAuthentication(
			AuthenticationType authType, AuthDataMode authDataMode, int keyID, int keyLength,
			byte[] wrappedKey, byte[] randomData, byte[] pinData) {
		AuthResult authResultAdapter = this.run(new AuthCommand(authType, authDataMode, keyID, keyLength, wrappedKey, randomData, pinData));
		// A null reply turns into a FAILED result with null data, so a result object is returned
		// on both paths.
		if (null != authResultAdapter) {
			return new AuthenticationResult(authResultAdapter.getResultCode(), authResultAdapter.getResultData());
		}
		return new AuthenticationResult(ResultCode.FAILED, null);
	}

    @Override
    public AuthenticationResult generateAsymmetricData(int keyType, int keyID, int keyLen) {
        // The fixed first byte 0x02 goes in with the key type, ID and length. The reply's code,
        // data and check value are copied into the result, and a null reply gives FAILED with null
        // data.
        KeyAuthResult keyAuthResultAdapater = this.run(new KeyAuthCommand((byte)0x02, keyType, keyID, keyLen));
        if (null != keyAuthResultAdapater) {
              return new AuthenticationResult(keyAuthResultAdapater.getResultCode(), keyAuthResultAdapater.getResultData(),keyAuthResultAdapater.getCheckValue());
          }
          return new AuthenticationResult(ResultCode.FAILED, null);
    }
}
