package com.newland.me.auth;

import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 按键音设置指令的响应，不带字段
 */
@InstructionResponse
public class KeySoundConfigResponse extends AbstractResponse {
}
