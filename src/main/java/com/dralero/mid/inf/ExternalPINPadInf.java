package com.dralero.mid.inf;

import com.dralero.mid.bean.ExternalPINpadUtil$ExternalPINPadVersion;

/**
 * Second-generation PIN pad: open() is the USB variant and open(int) the serial one. Many names
 * are overloaded, so the argument types pick which call runs.
 */
public interface ExternalPINPadInf {

    /**
     * 打开USB接口的二代密码键盘
     */
    void open() throws Exception;
    
    /**
     * 打开串口接口的二代密码键盘
     * @param devType 串口类型
     */
    void open(int devType) throws Exception;

    /**
     * 关闭这个设备接口
     */
    void close() throws Exception;


    /**
     * 此函数可以重新进行启动PIN PAD
     */
    void reset() throws Exception;

    /**
     * 选择当前目录
     * @param path 文件路径
     */
    void selectDirectory(byte path) throws Exception;


    /**
     * 设置UID
     * @param uid UID
     */
    void setUID(byte[] uid) throws Exception;


    /**
     * 密码设定
     * @param type 密码类型
     * @param oldPasswordLen 旧密码长度
     */
    void setPSW(byte type, byte oldPasswordLen) throws Exception;


    /**
     * 获得随机数
     */
    byte[] getRandom() throws Exception;

    /**
     * 下载主密钥
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param mkeyLen 主密钥长度
     * @param keyData 主密钥数据
     * @param checkValue 校验值
     * @param rsaModulus RSA模
     */
    void downloadMkey(byte mkeyType, byte mkeyIndex, byte mkeyLen, byte[] keyData, byte[] checkValue, byte[] rsaModulus) throws Exception;


    /**
     * 发布PINPAD
     * @throws Exception 异常
     */
    byte[] publishPINPad(byte[] pinpadId, byte[] merchantId, byte emvTrans, byte[] timeInfo, byte[] riskBlock) throws Exception;

    /**
     * 获得版本信息
     * @throws Exception 异常
     */
    ExternalPINpadUtil$ExternalPINPadVersion getVersion() throws Exception;


    /**
     * 分散工作密钥
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param wkeyLen 工作密钥长度
     * @param wkeyAttribute 工作密钥属性参数
     * @param checkValue 校验值
     * @param dependency 分散因子
     */
    void disperseWkey(byte mkeyType, byte mkeyIndex, byte wkeyLen, byte[] wkeyAttribute, byte[] checkValue, byte[] dependency) throws Exception;

    /**
     * 下载PIK/TPK
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param content 报文内容
     * @param tag
     */
    byte[] selectPIK(byte mkeyType, byte mkeyIndex, byte[] content, byte[] tag) throws Exception;

    /**
     * 获得PIN方式1
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param wkeyIndex 工作密钥索引
     * @param command 命令
     * @param wcard 一个报文
     * @param timeout 超时时间
     * @param pimask PIN掩码
     */
    byte[] getPinWithMethodOne(byte mkeyType, byte mkeyIndex, int wkeyIndex, int command, byte[] wcard, byte[] timeout, byte[] pimask) throws Exception;

    /**
     * Takes exactly the parameters of getPinWithMethodOne. Only the name tells the two apart, so
     * calling the wrong one still compiles.
     */
    byte[] getPinWithMethodTwo(byte mkeyType, byte mkeyIndex, int wkeyIndex, int command, byte[] wcard, byte[] timeout, byte[] pimask) throws Exception;


    /**
     * pinpad停止输入PIN
     */
    void cancelGetPin() throws Exception;


    /**
     * 显示指定信息
     * @param row 行号
     * @param message 提示信息
     * @param command 命令
     */
    void display(byte row, byte[] message, byte[] command) throws Exception;


    /**
     * 计算MAC
     * @param mkeyType 主密钥类型
     * @param ackIndex 应答索引
     * @param ackLen 应答数据长度
     * @param ackData 应答数据
     * @param ackSegmentInfo 应答数据分割信息
     */
    byte[] getMac(byte mkeyType, byte ackIndex, byte ackLen, byte[] ackData, byte[] ackSegmentInfo) throws Exception;


    /**
     * 透传加密数据
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param message 传输的消息
     */
    void tranEncryptData(byte mkeyType, byte mkeyIndex, byte[] message) throws Exception;

    /**
     * 加密数据
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     */
    byte[] encryptData(byte mkeyType, byte mkeyIndex, byte[] content, byte[] tag) throws Exception;


    /**
     * 清空PIN PAD密钥
     */
    void clearWKey(byte wKeyGroup, byte wkeyIndex, byte[] clearFlag) throws Exception;


    /**
     * 读出密码键盘信息
     */
    byte[] readLog(byte readType, byte buffSize, byte counter, byte logId, byte[] locLog) throws Exception;


    /**
     * 设置时间
     * @param year 年
     * @param month 月
     * @param day 天
     * @param hour 小时
     * @param minute 分钟
     * @param second 秒
     * @param flag 标志
     * @param other 其它数据
     * @param dependency 分散因子
     */
    byte[] setTime(byte year, byte month, byte day, byte hour, byte minute, byte second, byte flag, byte other, byte[] dependency) throws Exception;

    /**
     * 获得时间
     */
    byte[] getTime() throws Exception;


    /**
     * 双终端同步下载主密钥
     * @param mkeyType 主密钥类型
     * @param dependency 分散因子
     * @param ackSegmentInfo 应答数据分割信息
     */
    byte[] termMkeyParallelDownload(byte mkeyType, byte[] dependency, byte[] ackSegmentInfo) throws Exception;


    /**
     * 恢复PINPAD
     * @param informationVersion 信息和版本
     * @param merchantId 商户号
     */
    byte[] restorePINPad(byte[] informationVersion, byte[] merchantId) throws Exception;


    /**
     * 设置波特率
     * @param bpsCut 波特率
     * @param timeOut 超时时间
     * @param verifParam 验证参数
     */
    byte[] setBps(byte bpsCut, byte timeOut, byte[] verifParam) throws Exception;


    /**
     * 目录安全认证
     * @param authFlag 认证标志
     * @param paramOne 参数1
     * @param paramTwo 参数2
     */
    byte[] dirSecurityAuthenticate(byte authFlag, byte[] paramOne, byte[] paramTwo) throws Exception;


    /**
     * 更新主密钥
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param mkeyLen 主密钥长度
     * @param key1 密钥1
     * @param key2 密钥2
     */
    byte[] updateMKey(byte mkeyType, byte mkeyIndex, byte[] mkeyLen, byte[] key1, byte[] key2) throws Exception;

    /**
     * Longer overload of updateMKey. The leading parameters match the five-argument form, and the
     * argument count selects which one runs.
     */
    byte[] updateMKey(byte mkeyType, byte mkeyIndex, byte[] mkeyLen, byte[] key1, byte dateLen, byte[] data, byte[] reserved, byte keyCheckMode, byte[] key2, byte[] rsaModul, byte[] rsaPubExp) throws Exception;


    /**
     * 恢复默认LOGO
     */
    byte[] factoryLogo() throws Exception;


    /**
     * 更新工作密钥
     */
    void updateWKey(byte group, byte idx, byte checkModeCmd, byte[] cheekVal, byte[] workKey) throws Exception;


    /**
     * 计算PIN块使用1套密钥
     * @param mkeyType 主密钥类型
     * @param workKeyIndex 工作密钥索引
     * @param mode 模式
     * @param workKeyCheckVal 工作密钥校验值
     * @param cardNo 卡号
     * @param pinMaxLen PIN最大长度
     */
    byte[] getPinModeOne(byte mkeyType, int workKeyIndex, int mode, byte[] workKeyCheckVal, byte[] cardNo, int pinMaxLen) throws Exception;

    /**
     * Shares getPinModeOne's signature, so the compiler cannot catch a call to one meant for the
     * other.
     */
    byte[] getPinModeTwo(byte mkeyType, int workKeyIndex, int mode, byte[] workKeyCheckVal, byte[] cardNo, int pinMaxLen) throws Exception;


    /**
     * 带有分散因子使用1套密钥计算PIN块
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param workKeyIndex 工作密钥索引
     * @param mode 模式
     * @param workKeyCheckVal 工作密钥校验值
     * @param cardNo 卡号
     * @param dependency 分散因子
     * @param pinMaxLen PIN最大长度
     */
    byte[] getPinModeOneWithDisperse(byte mkeyType, byte mkeyIndex, int workKeyIndex, int mode, byte[] workKeyCheckVal, byte[] cardNo, byte[] dependency, int pinMaxLen) throws Exception;

    /**
     * Twin of getPinModeOneWithDisperse with identical parameters; choose by name.
     */
    byte[] getPinModeTwoWithDisperse(byte mkeyType, byte mkeyIndex, int workKeyIndex, int mode, byte[] workKeyCheckVal, byte[] cardNo, byte[] dependency, int pinMaxLen) throws Exception;


    /**
     * 从输入的PIN产生PIN块
     * @param pinStatue PIN状态
     * @param mkeyType 主密钥类型
     * @param mkeyIndex 主密钥索引
     * @param workKeyIndex 工作密钥索引
     * @param command 命令
     * @param mode 模式
     * @param checkVal 校验值
     * @param container 容器
     * @param pinMaxLen PIN最大长度
     */
    byte[] getPinBlockOne(byte pinStatue, byte mkeyType, int mkeyIndex, int workKeyIndex, byte[] command, int mode, byte[] checkVal, byte[] container, int pinMaxLen) throws Exception;

    /**
     * Twin of getPinBlockOne with identical parameters. Here mkeyIndex is an int, while most other
     * calls take it as a byte.
     */
    byte[] getPinBlockTwo(byte pinStatue, byte mkeyType, int mkeyIndex, int workKeyIndex, byte[] command, int mode, byte[] checkVal, byte[] container, int pinMaxLen) throws Exception;


    /**
     * 计算MAC
     * @param macCmd MAC命令
     * @param mkeyType 主密钥类型
     * @param mode 模式
     * @param checkVal 校验值
     * @param message 输入的报文
     * @param tag
     */
    byte[] getMac(byte macCmd, byte[] checkVal, byte mkeyType, byte mode, byte[] message, boolean tag) throws Exception;


    /**
     * 显示指定信息
     * @param key 键值
     * @param value 值
     * @param flashFlag
     */
    void display(int key, byte[] value, byte flashFlag) throws Exception;


    /**
     * 加密数据
     * @param mkeyType 主密钥类型
     * @param workKeyIndex 工作密钥索引
     * @param checkVal 校验值
     */
    byte[] encryptData(byte mkeyType, byte workKeyIndex, byte[] checkVal) throws Exception;
    
    
    /**
     * 加密数据 带分散因子
     * @param mkeyType 主密钥类型
     * @param workKeyIndex 工作密钥索引
     * @param checkVal 校验值
     * @param dependency 分散因子
     */
    byte[] encryptDataWithDisperse(byte mkeyType, byte workKeyIndex, byte[] checkVal,byte[] dependency) throws Exception;


    /**
     * 从串口清除密钥
     */
    void clearWKey(byte clearCmd, byte clearIdx) throws Exception;


    /**
     * Three-argument form of downloadMkey. The six-argument form also takes a length, a check
     * value and an RSA modulus.
     */
    void downloadMkey(byte mkeyType, byte mkeyId, byte[] mkey) throws Exception;
    
    /**
     * 下载主密钥
     * @param mkeyType 主密钥类型
     * @param mkeyId
     * @param pik
     * @param tmk
     * @param pbk
     */
    void downTMK(byte mkeyType, byte mkeyId, byte pbk, byte[] pik, byte[] tmk) throws Exception;

    /**
     * 下载密钥
     * @param modul 密钥模
     */
    void downKEY(byte[] modul) throws Exception;

    /**
     * The other downTMK overload: key data comes first and the id last, unlike the five-argument
     * form, which leads with mkeyType.
     */
    void downTMK(byte[] tmk, byte[] checkVal, byte mkeyId) throws Exception;


    /**
     * 手写输入
     * @param readWriteParam 读写参数
     */
    byte[] handWriting(byte[] readWriteParam) throws Exception;

    /**
     * Takes no arguments; any failure reaches the caller only as an exception.
     */
    void endWriting() throws Exception;

    /**
     * The rf* and mifare* calls below are declared on this PIN pad interface, not on a separate
     * card interface.
     */
    byte rfCardStatus() throws Exception;

    /**
     * Same byte-array shape as cardReset and send on the contact card interfaces.
     */
    byte[] rfCardReset() throws Exception;

    byte[] rfCardApdu(byte[] data) throws Exception;

    /**
     * Halt and the mifare writes return a boolean, so a false result and a thrown Exception are
     * separate outcomes for callers.
     */
    boolean rfCardHalt() throws Exception;

    byte[] mifareReset() throws Exception;

    /**
     * The paramN names carry no meaning, so arguments must follow the declared order exactly.
     */
    boolean mifareAuth(byte param1, byte param2, byte[] param3) throws Exception;

    boolean mifareReduceValue(byte param1, byte[] param2) throws Exception;

    boolean mifareAddValue(byte param1, byte[] param2) throws Exception;

    /**
     * Returns bytes rather than a boolean, unlike the other mifare block calls.
     */
    byte[] mifareReadBlock(byte param1) throws Exception;

    boolean mifareWriteBlock(byte param1, byte[] param2) throws Exception;

    boolean mifareMakeValueBlock(byte param1, byte[] param2) throws Exception;

}
