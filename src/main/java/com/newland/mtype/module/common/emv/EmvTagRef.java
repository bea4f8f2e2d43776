package com.newland.mtype.module.common.emv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的 EMV 标签。字符串字段按 bcd 为压缩数字（去掉尾部补的 F），否则为 ASCII；Integer 字段为高位在前的整数；
 * byte[] 字段原样。给出 length 的为定长数字：Integer 取低 length 字节，bcd 字符串左补 0 至 length 字节
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EmvTagRef {
	int tag();

	boolean bcd() default false;

	int length() default 0;
}
