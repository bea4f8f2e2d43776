/*
 * Holds the decoded reply to AuthCommand. It has a two-byte result code that
 * AuthResultCodeConverter maps to AuthenticationResult.ResultCode, followed by up to 256 bytes of
 * result data, and both are read through the getters.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class AuthResult extends AbstractResponse {
	@PacketField(codec = AuthResultCodeConverter.class,maxLength = 0x02,minLength=0x02,index = 0,description="")
	private AuthenticationResult.ResultCode resultCode;
	@PacketField(codec = BytesCodec.class,index = 1,maxLength = 256,description="")
	private byte[] resultData;
	
	public AuthenticationResult.ResultCode getResultCode() {
		return resultCode;
	}
	
	public byte[] getResultData() {
		return resultData;
	}
}
