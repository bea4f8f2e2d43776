package com.newland.mtype.module.common.emv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的 EMV 标签。字符串字段按 bcd 为压缩数字（去掉尾部补的 F），否则为 ASCII；Integer 字段为高位在前的整数；
 * byte[] 字段原样
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EmvTagRef {
	int tag();

	boolean bcd() default false;
}
