package com.newland.mtypex.instruction;

import com.newland.mtypex.command.CommandResponse;

/**
 * 指令响应类的基类
 */
public abstract class AbstractResponse extends CommandResponse {
}
