package com.newland.me.command.auth;

import com.newland.me.auth.SecurityRandomResponse;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.instruction.InstructionCommand;

/**
 * 取设备产生的八字节安全随机数
 */
@InstructionCommand(code = {-15, 0x02}, responseType = SecurityRandomResponse.class)
public class SecurityRandomCommand extends AbstractCommand {
}
