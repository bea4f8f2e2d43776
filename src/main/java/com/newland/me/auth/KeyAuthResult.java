/*
 * Holds the decoded reply to KeyAuthCommand. It has a two-byte result code mapped by
 * KeyAuthResultCodeConverter, up to 256 bytes of result data, and then a fixed 8-byte check value,
 * all exposed through getters.
 */
package com.newland.me.auth;

import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class KeyAuthResult extends AbstractResponse {
	@PacketField(codec = KeyAuthResultCodeConverter.class,maxLength = 2,minLength=2,index = 0,description="")
	private AuthenticationResult.ResultCode resultCode;
	@PacketField(codec = com.newland.me.module.serializer.BytesCodec.class,index = 1,maxLength = 256,description="")
	private byte[] resultData;
	/**
	 * Fixed at exactly 8 bytes and read last, after the variable-length result data.
	 */
	@PacketField(codec = com.newland.me.module.serializer.BytesCodec.class,index = 2,minLength=8,maxLength = 8,description="checkValue")
	private byte[] checkValue;
	
	public AuthenticationResult.ResultCode getResultCode() {
		return resultCode;
	}
	
	public byte[] getResultData() {
		return resultData;
	}
	
	public byte[] getCheckValue() {
		return checkValue;
	}
	
}
