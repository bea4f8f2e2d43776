/*
 * Holds the decoded reply to SymmetricAuthCommand. It has up to 256 bytes of authentication output
 * followed by up to 24 bytes of additional data, both returned by the getters.
 */
package com.newland.me.auth;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class SymmetricAuthResult extends AbstractResponse {
	@PacketField(codec = com.newland.me.module.serializer.BytesCodec.class,index = 0,maxLength = 256,description="认证输出数据")
	private byte[] authData;
	@PacketField(codec = com.newland.me.module.serializer.BytesCodec.class,index = 1,maxLength = 24,description="")
	private byte[] additionalData;
	
	public byte[] getAuthData() {
		return authData;
	}
	
	public byte[] getAdditionalData() {
		return additionalData;
	}
	
}
