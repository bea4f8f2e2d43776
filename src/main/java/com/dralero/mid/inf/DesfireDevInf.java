package com.dralero.mid.inf;

/**
 * DESFire card commands built on the RFID reader contract, each returning the card's reply as a
 * byte array. Per the DESFire standard, an application is selected by its identifier and
 * authenticated with a key before its standard, value and log files are read or changed. File
 * numbers address files inside the selected application.
 */
public interface DesfireDevInf extends RFIDDevInf {

    /**
     * 选择应用
     */
    byte[] selcetApp(byte[] aaid) throws Exception;

    /**
     * 鉴权
     */
    byte[] auth(byte keyType, byte[] key) throws Exception;

    /**
     * 读标准文件
     */
    byte[] readStandardFile(byte fileNumber, int offset, int length) throws Exception;

    /**
     * 写标准文件
     */
    byte[] writeStandardFile(byte fileNumber, int offset, byte[] data) throws Exception;

    /**
     * 读数值文件
     */
    byte[] readNumericFile(byte fileNumber, byte[] data) throws Exception;

    /**
     * 增加数值文件
     */
    byte[] addNumericFile(byte fileNumber, byte[] data, byte[] param) throws Exception;

    /**
     * 减少数值文件
     */
    byte[] reduceNumericFile(byte fileNumber, byte[] data, byte[] param) throws Exception;

    /**
     * 读日志文件
     */
    byte[] readLogFile(byte fileNumber, int recordNumber, int recordCount) throws Exception;

    /**
     * 写日志文件
     */
    byte[] writeLogFile(byte fileNumber, int offset, byte[] dataToWrite) throws Exception;

    /**
     * 清理日志文件
     */
    byte[] clearLogFile(byte fileNumber) throws Exception;

}
