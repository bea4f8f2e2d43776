/*
 * Maps AuthResult's two-byte result code to AuthenticationResult.ResultCode through EnumConverter.
 */
package com.newland.me.auth;

import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtypex.converter.EnumConverter;

public class AuthResultCodeConverter extends EnumConverter{
	public AuthResultCodeConverter() {
		super(AuthenticationResult.ResultCode.class,new byte[][]{});
	}
}
