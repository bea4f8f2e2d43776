/*
 * Base for EMV tag data: annotated fields and a map for tags that have no field.
 */
package com.newland.mtype.module.common.emv;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 以 EMV 标签收发的数据：带 EmvTagRef 的字段，以及没有对应字段的其它标签
 */
public abstract class AbstractEmvPackage {
	/**
	 * Keyed by tag number. A repeated setExternal replaces the old value, and getExternal returns
	 * null for a tag never set.
	 */
	private final Map<Integer, byte[]> externals = new HashMap<Integer, byte[]>();

	/** 类中字段对应的标签 */
	public static Set<Integer> getRelativeTags(Class clazz) {
		Set<Integer> tags = new LinkedHashSet<Integer>();
		// Walks up to Object, so EmvTransInfo also reports EmvCardInfo's tags. The LinkedHashSet
		// puts subclass tags first and keeps a repeated tag once.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				EmvTagRef ref = f.getAnnotation(EmvTagRef.class);
				if (ref != null) {
					tags.add(ref.tag());
				}
			}
		}
		return tags;
	}

	public Set<Integer> getRelativeTags() {
		return getRelativeTags(getClass());
	}

	/** 没有对应字段的标签的值 */
	public byte[] getExternal(int tag) {
		return externals.get(tag);
	}

	public void setExternal(int tag, byte[] value) {
		externals.put(tag, value);
	}
}
