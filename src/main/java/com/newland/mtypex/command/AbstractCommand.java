package com.newland.mtypex.command;

/**
 * 指令基类
 */
public abstract class AbstractCommand implements DeviceCommand {
}
