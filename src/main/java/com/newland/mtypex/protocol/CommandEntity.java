/*
 * Marks a command class with its two-byte command code and the class its successful response is
 * built as.
 */
package com.newland.mtypex.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令：两字节指令码和响应类，与 instruction.InstructionCommand 同样编码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandEntity {
	byte[] code();

	Class responseClass();
}
