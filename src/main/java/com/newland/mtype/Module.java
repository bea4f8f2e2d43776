/*
 * Common contract for device modules: owner, description, and standard or extended type.
 */
package com.newland.mtype;

/**
 * 设备模块
 */
public interface Module {

	Device getOwner();

	String getDescription();

	boolean isStandardModule();

	ModuleType getStandardModuleType();

	String getExModuleType();
}
