/*
 * Annotation kept at runtime on types, carrying two required strings, bName and sName, that name a
 * device service.
 */
package com.dralero.dev.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设备服务名：bName为binder名，sName为启动服务的action
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceName {
	String bName();

	String sName();
}
