package com.dralero.mid.inf;

/**
 * IC卡金融应用命令的消息报告
 */
public interface ICCardFinancialAppCmdInf$ICCardAppMsgReport {
}
