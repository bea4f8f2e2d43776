/*
 * Converts one field value to bytes, and a slice of a frame back to a value.
 */
package com.newland.mtypex.serializer;

/**
 * 指令字段的编解码
 */
public interface FieldSerializer {

	byte[] serialize(Object obj) throws Exception;

	Object deserialize(byte[] data, int offset, int length) throws Exception;
}
