/*
 * Drives the security functions of a K21 device. Most methods build a request object, send it
 * through the run call inherited from AbstractDeviceModule and turn the typed reply into a value
 * for the caller. Device info, random numbers, device identification, two-way authentication,
 * asymmetric key generation, CSN setting, key sound and a confirm step go to the device. Server
 * identification and the key and info update methods throw UnsupportedOperationException. In
 * deviceIdentify and the two authentication methods, a null reply becomes null or a FAILED result.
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
import com.newland.me.auth.KeySoundConfig;
import com.newland.me.auth.ModeDataRequest;
import com.newland.me.command.auth.SecurityRandomCommand;
import com.newland.me.auth.SecurityRandomResponse;
import com.newland.me.auth.SymmetricAuthCommand;
import com.newland.me.auth.SymmetricAuthResult;
import com.newland.me.command.device.confirm.ConfirmCommand;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtype.module.common.security.K21SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

public class K21SecurityModuleImpl extends AbstractDeviceModule implements
		K21SecurityModule {

	public K21SecurityModuleImpl(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfoResult deviceInfoResult = this.run(new DeviceInfoCommand());
        return deviceInfoResult.getDeviceInfo();
	}
	
	@Override
    public DeviceInfo getDeviceInfoByAudio() {
        // The audio variant sends AudioDeviceInfoCommand with the single byte 0x00 and reads the
        // DeviceInfo from the DeviceInfoData reply.
        DeviceInfoData deviceInfoDataAdapter = this
                .run(new AudioDeviceInfoCommand(new byte[] {0x00}));
        return deviceInfoDataAdapter.getDeviceInfo();
    }

	@Override
	public byte[] getSecurityRandom() {
		// The random bytes are whatever the reply's getSecurityRandom returns.
		SecurityRandomResponse securityRandomResponseAdapter = this
				.run(new SecurityRandomCommand());
		return securityRandomResponseAdapter.getSecurityRandom();
	}

	@Override
	public String deviceIdentify(CertifiedModel authenticationModel, byte[] encRandom) {
		// The auth and additional data are joined by a bar: if hexString gives 0102 for the auth
		// data and 03 for the additional data, the result is 0102|03. A missing auth part gives
		// |03, and with no additional data only the auth text, or null, comes back.
		SymmetricAuthResult symmetricAuthResultAdapater = this.run(new SymmetricAuthCommand(
				authenticationModel, encRandom));
		if (null != symmetricAuthResultAdapater) { 
		    String authData = null; 
	        if (null != symmetricAuthResultAdapater.getAuthData()) {
                authData = ISOUtils.hexString(symmetricAuthResultAdapater
                        .getAuthData());
            }
	        if (null != symmetricAuthResultAdapater.getAdditionalData()) {
                return (null == authData ? "" : authData).concat("|").concat(
                        ISOUtils.hexString(symmetricAuthResultAdapater
                        .getAdditionalData()));
            }
	        return authData;
		}
		return null;
	}

	@Override
	public void serverIdentify(CertifiedModel authenticationModel, byte[] signedRandom) {
		// Always throws, as do updateIdentifySecurity, updateDeviceInfo, updateTrackPublicKey and
		// updatePinPublicKey below.
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updateIdentifySecurity(CertifiedModel authenticationModel,byte[] signedRandom)
			throws UnsupportedOperationException {
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public void updateDeviceInfo(byte[] signedRandom) throws UnsupportedOperationException {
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
        // The CSN goes out inside a ModeDataRequest tagged with the byte 0x04, and nothing is read
        // back.
        this.run(new ModeDataRequest((byte)0x04, csn));
    }

    @Override
    public AuthenticationResult bidirectionalAuthentication(
            AuthenticationType authType, AuthDataMode authDataMode, int keyID, int keyLength,
            byte[] wrappedKey, byte[] randomData, byte[] pinData) {
        AuthResult authResultAdapter = this.run(new AuthCommand(authType, authDataMode, keyID, keyLength, wrappedKey, randomData, pinData));
        // A null reply maps to a FAILED result with no data instead of an exception.
        if (null != authResultAdapter) {
            return new AuthenticationResult(authResultAdapter.getResultCode(), authResultAdapter.getResultData());
        }
        return new AuthenticationResult(ResultCode.FAILED, null);
    }

    @Override
    public AuthenticationResult generateAsymmetricData(int keyType, int keyID, int keyLen) {
         // The request always carries the byte 0x02 ahead of the key type, ID and length. The
         // reply's result code, data and check value all go into the result, and a null reply
         // gives FAILED with null data.
         KeyAuthResult keyAuthResultAdapater = this.run(new KeyAuthCommand((byte)0x02, keyType, keyID, keyLen));
         if (null != keyAuthResultAdapater) {
              return new AuthenticationResult(keyAuthResultAdapater.getResultCode(), keyAuthResultAdapater.getResultData(),keyAuthResultAdapater.getCheckValue());
         }
         return new AuthenticationResult(ResultCode.FAILED, null);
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
    public void turnoffKeySound() {
        // Key sound on and off both use ready-made KeySoundConfig requests and return nothing from
        // the device.
        this.run(KeySoundConfig.createKeySoundOff());
    }


    @Override
    public void turnOnKeySound() {
        this.run(KeySoundConfig.createKeySoundOn());
    }

    @Override
    public void confirmForIM81() {
        // Sends a ConfirmCommand and discards the reply value.
        this.run(new ConfirmCommand());
    }
}
