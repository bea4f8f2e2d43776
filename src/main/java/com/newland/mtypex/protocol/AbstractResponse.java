package com.newland.mtypex.protocol;

import com.newland.mtypex.command.CommandResponse;

/**
 * 指令响应类的基类
 */
public abstract class AbstractResponse extends CommandResponse {
}
