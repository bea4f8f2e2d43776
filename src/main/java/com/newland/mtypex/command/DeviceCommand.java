package com.newland.mtypex.command;

/**
 * 发往设备的指令。指令码和字段由指令类上的注解给出，见 DeviceTransport
 */
public interface DeviceCommand {
}
