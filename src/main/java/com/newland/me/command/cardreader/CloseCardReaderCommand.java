package com.newland.me.command.cardreader;

import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.instruction.InstructionCommand;

/**
 * 关闭读卡器，结束设备上等待中的读卡
 */
@InstructionCommand(code = {-47, 0x02}, responseType = CommandResponse.class)
public class CloseCardReaderCommand extends AbstractCommand {
}
