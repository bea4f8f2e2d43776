/*
 * Builds the request for device command code {-15, 4}, whose reply the annotation says is decoded
 * as AuthResult. The constructor turns the authentication type and data mode enums into one-byte
 * codes and stores the other arguments as given. Each PacketField annotation sets a field's
 * position (index 0 to 6), codec and length limits when the command is packed.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.ByteCodec;
import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.PacketField;

@CommandEntity(code = {-15, 4}, responseClass = AuthResult.class)
public class AuthCommand extends AbstractCommand {
	@PacketField(codec = ByteCodec.class,maxLength = 1,minLength=1,index = 0,description="")
	private byte authType;
	@PacketField(codec = ByteCodec.class,maxLength = 1,minLength=1,index = 1,description="")
	private byte authDataMode;
	// Sent as a single byte through IntFieldCodec, so the requested return data length must fit in
	// one byte.
	@PacketField(codec = IntFieldCodec.class,maxLength = 1,minLength=1,index = 2,description="返回数据长度")
	private int returnDataLen;
	@PacketField(codec = IntFieldCodec.class,maxLength = 1,minLength=1,index = 3,description="")
	private int keyIndex;
	// Variable length with no minimum; the work key may take up to 32 bytes, and the auth data and
	// random number that follow may take up to 256 each.
	@PacketField(codec = BytesCodec.class,maxLength = 32,index = 4,description="")
	private byte[] workKey;
	@PacketField(codec = BytesCodec.class,maxLength = 256,index = 5,description="")
	private byte[] authData;
	@PacketField(codec = BytesCodec.class,maxLength = 256,index = 6,description="")
	private byte[] randomNum;
	
	public AuthCommand(AuthenticationType authType,
			AuthDataMode authDataMode, int returnDataLen,int keyIndex,byte[] workKey,byte[] authData,byte[] randomNum) {
		// MAKE_DATA is sent as 0x01 and CHECK_DATA as 0x02; any other authentication type throws
		// DeviceInvokeException before any field is set.
		switch (authType) {
		case MAKE_DATA:
			this.authType = 0x01;
			break;
		case CHECK_DATA:
			this.authType = 0x02;
			break;
		default:
			throw new DeviceInvokeException("illegal argument!"+authType);
		}
		// ECB_TDES maps to 0x01, PUBLIC_KEY to 0x02 and PRIVATE_KEY to 0x03; other modes throw
		// DeviceInvokeException.
		switch (authDataMode) {
		case ECB_TDES:
			this.authDataMode = 0x01;
			break;
		case PUBLIC_KEY:
			this.authDataMode = 0x02;
			break;
		case PRIVATE_KEY:
			this.authDataMode = 0x03;
			break;
		default:
			throw new DeviceInvokeException("illegal argument!"+authType);
		}
		this.returnDataLen = returnDataLen;
		this.keyIndex = keyIndex;
		// The arrays are stored by reference, so changing them after construction changes what is
		// packed.
		this.workKey = workKey;
		this.authData = authData;
		this.randomNum = randomNum;
		
	}
	
	
}
