/*
 * Builds the request for device command code {-15, 3}, whose reply is decoded as
 * SymmetricAuthResult. The constructor accepts only the symmetric model, which is sent as type
 * byte 0x01 and followed by up to 256 bytes of auth data. Any other model throws
 * DeviceInvokeException, so a constructed command always carries type 0x01.
 */
package com.newland.me.auth;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.PacketField;

@CommandEntity(code = {-15, 3}, responseClass = SymmetricAuthResult.class)
public class SymmetricAuthCommand extends com.newland.mtypex.command.AbstractCommand {
	@PacketField(codec = com.newland.me.module.serializer.ByteCodec.class,maxLength = 1,minLength=1,index = 0,description="")
	private byte authType;
	@PacketField(codec = com.newland.me.module.serializer.BytesCodec.class,maxLength = 256,index = 1,description="")
	private byte[] authData;
	
	public SymmetricAuthCommand(CertifiedModel certifiedModel, byte[] authData) {
		// ASYMMETRIC is rejected with its own message, and any other value falls through to the
		// generic illegal-argument exception.
		switch (certifiedModel) {
		case SYMMETRIC:
			this.authType = 0x01;
			this.authData = authData;
			break;
		case ASYMMETRIC:
			throw new DeviceInvokeException("not support asymmetric mode yet!"+certifiedModel);
		default:
			throw new DeviceInvokeException("illegal argument!"+certifiedModel);
		}
	}
	
}
