/*
 * Builds the request for device command code {-15, 5}, whose reply is decoded as KeyAuthResult. It
 * packs four one-byte fields in index order: the authentication type, the public key index, the
 * length of random data to generate, and the main key index. All four values come straight from
 * the constructor.
 */
package com.newland.me.auth;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.PacketField;

@CommandEntity(code = {-15, 5}, responseClass = KeyAuthResult.class)
public class KeyAuthCommand extends com.newland.mtypex.command.AbstractCommand {
	@PacketField(codec = com.newland.me.module.serializer.ByteCodec.class,maxLength = 1,minLength=1,index = 0,description="")
	private byte authType = 0x02 ;
	@PacketField(codec = com.newland.me.module.serializer.IntFieldCodec.class,maxLength = 1,minLength=1,index = 1,description="")
	private int pubKeyIndex;
	// One byte through IntFieldCodec, so the requested random length must fit in a byte.
	@PacketField(codec = com.newland.me.module.serializer.IntFieldCodec.class,maxLength = 1,minLength=1,index = 2,description="生成的随机数长度")
	private int randomLength;
	@PacketField(codec = com.newland.me.module.serializer.IntFieldCodec.class,maxLength = 1,minLength=1,index = 3,description="")
	private int mainKeyIndex;
	
	public KeyAuthCommand(byte authType,int pubKeyIndex,int randomLength, int mainKeyIndex) {
		this.authType = authType;
		this.pubKeyIndex = pubKeyIndex;
		this.randomLength = randomLength;
		this.mainKeyIndex = mainKeyIndex;
	}
	
}
