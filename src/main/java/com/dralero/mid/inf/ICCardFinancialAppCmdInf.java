/*
 * Command set for a card terminal's financial application: communication test, parameter get and
 * set, storage info, card checking, online processing with host replies, batch and transaction-log
 * handling, and AID and CA public key parameter maintenance. It also covers print data and
 * formartCoreSystem. Every method may throw, and several return raw byte arrays for the caller to
 * parse.
 */
package com.dralero.mid.inf;

public interface ICCardFinancialAppCmdInf {


    void comTest() throws Exception;


    byte[] paramsSettings(byte setParmCmd, byte settingParms) throws Exception;


    byte paramsGetting(byte setParmCmd) throws Exception;


    byte[] readStorageInfo() throws Exception;


    void clearTransData() throws Exception;


    /**
     * checkCard, cancelCheck, abortKernel, online, print and ymodemPramasDownload each also take
     * an ICCardFinancialAppCmdInf$ICCardAppMsgReport alongside their inputs.
     */
    void checkCard(byte transAmnount, byte transCode, ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;


    void cancelCheck(byte userKeyVal, ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;


    void abortKernel(byte abortCmd, ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;


    void cancelCheckCard() throws Exception;


    byte[] collectBatchSent() throws Exception;


    void clearBatchSent() throws Exception;


    byte[] onlinePackage(byte[] hostReturnOne) throws Exception;


    void online(byte tlvcmd, byte emvKernelCmd, byte[] emvCmds, ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;


    void saveTxnLog(byte[] hostReturnTwo) throws Exception;


    void updatePublicKey(byte[] capkParms) throws Exception;


    byte[] buildPrinterData(byte[] packetNo) throws Exception;

    void print(byte[] inputData, ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;

    void ymodemPramasDownload(ICCardFinancialAppCmdInf$ICCardAppMsgReport icCardMsg) throws Exception;


    void formartCoreSystem() throws Exception;


    /**
     * updateAIDParams and updateCAPKParams report an int result, unlike the void updatePublicKey.
     */
    int updateAIDParams(byte addEditDelFlag, byte[] aidLibParms) throws Exception;


    int updateCAPKParams(byte addDelFlag, byte[] caPublickeyParms) throws Exception;


    byte[] aidParamRead(byte[] findAidParm) throws Exception;


    byte[] caPublicKeyParamRead(byte[] inputData) throws Exception;


    void release() throws Exception;

}
