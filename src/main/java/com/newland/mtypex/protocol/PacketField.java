/*
 * Marks a field for packing: fields go out in ascending index, and codec names a class built
 * through its no-argument constructor.
 */
package com.newland.mtypex.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令或响应的字段。minLength 与 maxLength 相等时为定长，否则为不超过 maxLength 的变长字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PacketField {
	Class codec();

	int maxLength();

	int minLength() default 0;

	int index();

	String description();
}
