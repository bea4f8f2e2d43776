/*
 * Callback through which kernel processing reports each message as a type byte plus its data.
 */
package com.dralero.mid.inf;

/**
 * 内核处理过程的消息报告：消息类型和随附数据
 */
public interface ICCardFinancialKernelCmdInf$ICCardKernelMsgReport {

    public void kernelMsgReport(byte msgType, byte[] msgData);
}
