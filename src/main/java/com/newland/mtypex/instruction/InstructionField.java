/*
 * Runtime field annotation giving a description, an ordering index, a fixed or maximum length, and
 * the serializer class for the field.
 */
package com.newland.mtypex.instruction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令或响应的字段。按 index 顺序编码；fixedLen 大于 0 时为定长，否则为不超过 maxLen 的变长字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
	String description();

	int index();

	int fixedLen() default 0;

	int maxLen();

	Class serializer();
}
