/*
 * Enum field codec built from an enum type and its byte codes; all of its behaviour comes from
 * EnumSerializer.
 */
package com.newland.mtypex.converter;

import com.newland.mtypex.serializer.EnumSerializer;

/**
 * 枚举字段的编解码，同 EnumSerializer
 */
public class EnumConverter extends EnumSerializer {

	public EnumConverter(Class enumType, byte[][] codes) {
		super(enumType, codes);
	}
}
