/*
 * Marks a field for packing: index sets its place among the class's fields, and codec names the
 * class that converts the value.
 */
package com.newland.mtypex.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令或响应的字段。fixedLength 大于 0 时为定长，否则为不超过 maxLength 的变长字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
	String description();

	int index();

	int maxLength();

	int fixedLength() default 0;

	Class codec();
}
