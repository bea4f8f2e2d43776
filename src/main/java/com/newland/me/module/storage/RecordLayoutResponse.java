package com.newland.me.module.storage;

import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 记录格式初始化指令的响应，不带字段
 */
@InstructionResponse
public class RecordLayoutResponse extends AbstractResponse {
}
