/*
 * Runtime type annotation, inherited by subclasses, giving a command's code bytes, its response
 * class and its event class, which defaults to Void.class when there are no events.
 */
package com.newland.mtypex.instruction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令：两字节指令码、响应类，以及指令执行中设备上报的事件类（没有事件时不设）。子类沿用
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InstructionCommand {
	byte[] code();

	Class responseType();

	Class eventType() default Void.class;
}
