package com.newland.me.command.device.confirm;

import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.instruction.InstructionCommand;

/**
 * IM81 确认
 */
@InstructionCommand(code = {-1, 0x03}, responseType = CommandResponse.class)
public class ConfirmCommand extends AbstractCommand {
}
