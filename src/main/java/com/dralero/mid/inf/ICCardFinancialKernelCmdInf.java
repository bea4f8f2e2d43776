package com.dralero.mid.inf;

/**
 * IC卡金融内核命令接口
 */
public interface ICCardFinancialKernelCmdInf {

    // 标准借贷记启动内核处理
    public void standardDebitAndCreditStartProcInf(byte[] timeOut,
                                                   ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 脱机认证启动处理
    public void offlineAuthStartProcInf(byte[] timeOut,
                                        ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 标准借贷记内核处理
    public void standardDebitAndCreditKernelProcInf(byte[] timeOut,
                                                    ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 标准借贷记输入联机响应数据
    public void inputOnlineRespDataInf(byte[] respData,
                                       ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 标准借贷完成处理
    public void standardDebitAndCreditCompleteProcInf(byte[] timeOut,
                                                      ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;


    ////========================== 非接处理 =======================================////
    // 非接卡预处理
    public void rfPretreatmentProcess(byte[] timeOut,
                                      ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 启动非接
    public void rfStartProcInf(byte[] timeOut,
                               ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 非接内核处理
    public void rfKernelProcInf(byte[] timeOut,
                                ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 非接完成处理
    public void rfCompleteProcInf(byte[] timeOut,
                                  ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;
    ////========================== 非接处理  end =======================================////


    ////========================= 读卡应用数据 ==========================////
    // 读内核数据
    public byte[] readKernelData(byte[] dataObjectList) throws Exception;

    // 读取交易流水
    public byte[] readCardLog(byte type,
                              ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 读取圈存流水
    public byte[] readCardLoadLog(byte type, byte logNum,
                                  ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 读取电子现金余额
    public byte[] readCardOfflineBalance(byte type,
                                         ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;

    // 读取双币种电子现金余额
    public byte[] readCardOfflineDoubleBalance(byte type,
                                               ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;
////======================== 读卡数据命令  end ==========================////

    ////========================= 复位内核 ==========================////
    // 复位内核
    public void resetKernel(byte isAsyn) throws Exception;
////======================== 复位内核   end ==========================////


    /**
     * 内核释放，释放交易通讯接口
     *
     * @throws Exception
     */
    void release() throws Exception;

    /**
     * 电子现金充值
     *
     * @param type
     * @param kernelReport
     * @throws Exception
     */
    void eWalletTransferOperation(byte type,
                                  ICCardFinancialKernelCmdInf$ICCardKernelMsgReport kernelReport) throws Exception;
}
