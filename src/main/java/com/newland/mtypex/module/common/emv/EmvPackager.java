/*
 * Converts EMV package objects to bytes and back, singly or as lists, and exposes the tags it
 * supports.
 */
package com.newland.mtypex.module.common.emv;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;

import java.util.List;
import java.util.Map;

public interface EmvPackager {
	List unpackList(byte[] bytes, Class clazz, int count);
	byte[] pack(AbstractEmvPackage obj);
	AbstractEmvPackage unpack(byte[] bytes, Class clazz, AbstractEmvPackage obj);
	Map getSupportTagMapping();
}
