package com.dralero.mid.inf;

import com.dralero.mid.util.XZF10GeneralKeyEventCallBack;
import com.dralero.mid.util.XZF10KeyEventCallBack;

/**
 * XZF10密码键盘命令接口
 */
public interface XZF10PINPadInf {
    /**
     * 打开键盘
     *
     * @throws Exception
     */
    void open() throws Exception;

    /**
     * 关闭键盘
     *
     * @throws Exception
     */
    void close() throws Exception;

    /**
     * 更新工作密钥
     *
     * @param keyType       密钥类型如下:
     *                      0x1000000 pik    08返回状态
     *                      0x2000000 mak    07返回状态
     *                      0x30000901 PMK   07返回状态
     * @param mainKeyOption UPDATE_PMK_MAKNAME 更新方式
     *                      UPDATE_KEY_MAIN_NAME  01返回状态
     *                      UPDATE_KEY_WORK_NAME  00返回状态
     *                      UPDATE_KEY_PMKTOPIK_NAME  00返回状态
     *                      UPDATE_KEY_PMKTOMAK_NAME  00返回状态
     *                      UPDATE_PMK_PMKTOMAK  00返回状态
     *                      UPDATE_PMK_MAKTOMAK  00返回状态
     *                      UPDATE_PMK_PMKTOPIK   00返回状态
     *                      UPDATE_PMK_MAKTOPIK   00返回状态
     * @param wKeyOption    工作密钥选项
     *                      KEYPACKET_OPTION_PIK_NAME  00返回状态
     *                      KEYPACKET_OPTION_MAK_NAME  00返回状态
     * @param newWkey       密钥数据
     * @throws Exception
     */
    public void updateWKey(int keyType, int mainKeyOption, byte wKeyOption, byte[] newWkey) throws Exception;


    /**
     * 取消获取pin
     *
     * @throws Exception
     */
    public void cancelGetPin() throws Exception;


    /**
     * 主动停止获取pin。<br></br>
     * 调用该函数之前，必须保证getPin已经被调用
     *
     * @throws Exception
     */
    public void confirmGetPin() throws Exception;

    /**
     * 获取pin
     *
     * @param mode      加密方式 PINDATA_ENCRYPT_MODE_ONE 00返回状态
     *                  PINDATA_ENCRYPT_MODE_TWO 00返回状态
     *                  PINDATA_ENCRYPT_MODE_THREE 00返回状态
     *                  PINDATA_UPLOAD_MODE 00返回状态
     * @param pinMode   输入模式 PIN_INPUT_MODE_FIX 00返回状态
     *                  PIN_INPUT_MODE_RANDOM 00返回状态
     * @param minLen    最小密码长度
     * @param maxLen    最大密码长度
     * @param walletID  钱包ID
     * @param pinData   DES插件      13返回状态
     * @param inputTime 输入超时时间
     * @param callBack  事件回调函数
     * @return PIN密文
     * @throws Exception
     */
    byte[] getPinModeOne(byte mode, byte pinMode, int minLen, int maxLen, byte[] walletID, byte[] pinData, int inputTime, XZF10KeyEventCallBack callBack) throws Exception;

    /**
     * 获取pin
     *
     * @param mode      加密方式 PINDATA_ENCRYPT_MODE_ONE 00返回状态
     *                  PINDATA_ENCRYPT_MODE_TWO 00返回状态
     *                  PINDATA_ENCRYPT_MODE_THREE 00返回状态
     *                  PINDATA_UPLOAD_MODE 00返回状态
     * @param minLen    最小密码长度
     * @param maxLen    最大密码长度
     * @param inputTime 输入超时时间
     * @param callBack  事件回调函数
     * @return PIN密文
     * @throws Exception
     */
    byte[] getPinModeTwo(byte mode, byte pinMode, int minLen, int maxLen, byte[] walletID, byte[] pinData, int inputTime, XZF10KeyEventCallBack callBack) throws Exception;

    /**
     * 获取输入密码的密文
     *
     * @param mode           加密方式 PIN_ENCRYPT_MODE 00返回状态
     *                       PIN_ENCRYPT_MODE_DES 00返回状态
     *                       PIN_ENCRYPT_MODE_TDES 00返回状态
     * @param arithmeticFlag PDC算法标识 PDC_DES_KEY 00返回状态
     *                       PDC_3DES_KEY 00返回状态
     * @param pinType        pin格式，PIN_BLOCK set the pin format
     *                       PIN_BLOCK_ISO9564_ONE
     *                       PIN_BLOCK_ISO9564_TWO
     *                       PIN_BLOCK_ISO9564_THREE
     *                       Block_ECI
     *                       PIN_BLOCK_ECI_AP
     *                       PIN_BLOCK_AP
     * @param minLen         最小密码长度
     * @param maxLen         最大密码长度
     * @param panData        pin滚动数据  此参数只有在PIN_BLOCK_ISO9564_TWO时需要设置
     * @param encryptData    PEK插件 加密数据 00返回状态
     *                       13返回状态
     *                       此参数只有在PIN_BLOCK_ISO9564_TWO时需要设置
     * @param inputTime      输入超时时间
     * @param callBack       事件回调函数
     * @return PIN BLOCK密文
     * @throws Exception
     */
    byte[] getPinBlockOne(byte mode, byte arithmeticFlag, byte pinType, int minLen, int maxLen, byte[] panData, byte[] encryptData, int inputTime, XZF10KeyEventCallBack callBack) throws Exception;

    /**
     * 获取输入密码的密文
     *
     * @param mode           加密方式 PIN_ENCRYPT_MODE 00返回状态
     *                       PIN_ENCRYPT_MODE_DES 00返回状态
     *                       PIN_ENCRYPT_MODE_TDES 00返回状态
     * @param arithmeticFlag PDC算法标识 PDC_DES_KEY 00返回状态
     *                       PDC_3DES_KEY 00返回状态
     * @param pinType        pin格式，PIN_BLOCK set the pin format
     *                       PIN_BLOCK_ISO9564_ONE
     *                       PIN_BLOCK_ISO9564_TWO
     *                       PIN_BLOCK_ISO9564_THREE
     *                       Block_ECI
     *                       PIN_BLOCK_ECI_AP
     *                       PIN_BLOCK_AP
     * @param minLen         最小密码长度
     * @param maxLen         最大密码长度
     * @param panData        pin滚动数据  ，此参数只有在PIN_BLOCK_ISO9564_TWO时需要设置
     * @param encryptData    PEK插件 加密数据 00返回状态
     *                       13返回状态
     *                       此参数只有在PIN_BLOCK_ISO9564_TWO时需要设置
     * @param inputTime      输入超时时间
     * @param callBack       事件回调函数
     * @return PIN BLOCK密文
     * @throws Exception
     */
    byte[] getPinBlockTwo(byte mode, byte arithmeticFlag, byte pinType, int minLen, int maxLen, byte[] panData, byte[] encryptData, int inputTime, XZF10KeyEventCallBack callBack) throws Exception;

    /**
     * 获取mac
     *
     * @param keyType      密钥类型
     * @param macAlgorithm mac插件 密钥算法
     *                     MAC_DES_KEY 00返回状态
     *                     MAC_3DES_KEY 00返回状态
     * @param dataLen      mac插件 长度
     * @param macData      mac插件 数据
     * @param mode         服务器需要将此值与中心服务器协商好，保证中心服务器按照此值进行填充处理<br>
     *                     00 ANSIX99_ISO9797-1METHOD1MODE 00返回状态<br>
     *                     01 ANSIX99_ISO9797-1METHOD1MODE3DES 00返回状态<br>
     *                     02 ANSIX99_ISO9797-1METHOD2MODE 00返回状态<br>
     *                     03 ANSIX99_ISO9797-1METHOD3MODE  00返回状态<br>
     *                     04 ANSIX99_ISO9797-2METHOD1MODE1DEA 00返回状态<br>
     *                     05 ANSIX99_ISO9797-2METHOD1MODE2DEA 00返回状态<br>
     *                     06 ANSIX99_ISO9797-2METHOD1MODE3DEA 00返回状态<br>
     *                     07 ANSIX99_ISO9797-2METHOD41D2DMODE1DEA  00返回状态<br>
     *                     08 ANSIX99_ISO9797-2METHOD41D2DMODE2DEA 00返回状态<br>
     *                     09 ANSIX99_ISO9797-2METHOD41D2DMODE3DEA 00返回状态<br>
     * @param outMode      计算mac插件输出方式
     *                     MAC_OUT_MODE_ONE 00返回状态
     *                     MAC_OUT_MODE_TWO 00返回状态
     * @return mac密文
     * @throws Exception
     */
    byte[] getMac(byte keyType, byte macAlgorithm, int dataLen, byte[] macData, byte[] mode, byte outMode) throws Exception;

    /**
     * 数据加密
     *
     * @param mode           数据加密插件  加密方式
     *                       DATA_ENCRYPT_MODE_ECB 00返回状态
     *                       DATA_ENCRYPT_MODE_CBC 00返回状态
     * @param encryptWkey    数据加密插件  加密工作密钥
     *                       ENCRYPT_DATA_KEY_WK2288 00返回状态
     *                       ENCRYPT_DATA_KEY_WK2289 00返回状态
     *                       ENCRYPT_DATA_KEY_WK2290 00返回状态
     *                       ENCRYPT_TDATA_WK2291 00返回状态
     *                       ENCRYPT_DPASSWORD_WK2292 00返回状态
     * @param encryptApp     数据加密插件  加密算法标识
     *                       APP_ANDROID_NAME 00返回状态
     *                       APP_LINUX_NAME 00返回状态
     * @param encryptDataLen 数据加密插件  要加密数据的长度
     * @param encryptData    数据加密插件  要加密的数据
     * @param outMode        输出方式
     * @return 加密结果
     * @throws Exception
     */
    byte[] encryptData(byte mode, byte encryptWkey, byte encryptApp, int encryptDataLen, byte[] encryptData, byte[] outMode) throws Exception;

    /**
     * 下载mk
     *
     * @param mainKeyDes    mk插件 使用的加密算法
     *                      MK_DOWN_DES_NAME 00返回状态
     *                      MK_DOWN_TDES_NAME 00返回状态
     * @param mainkeyPlain  mk插件 密钥分量
     *                      MK_PLAIN_MAKKEY_NAME 00返回状态
     *                      MK_PLAIN_PMKKEY_NAME 00返回状态
     * @param downDataType  MK_DOWN_CHECKDATA_NAME校验方式
     *                      MK_DOWN_CHECKDATA_NAME 00返回状态
     *                      MK_DOWN_CHECKDATA_NOCHECK_NAME 00返回状态
     * @param mainKey       密文
     * @throws Exception
     */
    void downloadMkey(int mainKeyDes, byte mainkeyPlain, byte downDataType, byte[] mainKey) throws Exception;


    /**
     * 获取随机数
     *
     * @return 随机数
     * @throws Exception
     */
    byte[] getRandom() throws Exception;

    /**
     * 获取当前终端版本号
     *
     * @return 版本号信息
     * @throws Exception
     */
    String getX10Version() throws Exception;

    /**
     * 与终端服务约定
     * mode = 0x00  键盘解锁
     * mode = 0x01  键盘锁上
     *
     * @throws Exception
     */
    void setKeyBoardStatus(byte mode) throws Exception;

    /**
     * 设置背光灯
     *
     * @param light 0-0xff  可以设置背光灯的亮度（ 0 表示全灭， 255 表示全亮）
     * @return 设置成功或失败
     * @throws Exception
     */
    int setButtonLightTimeOut(int light) throws Exception;

    /**
     * 设置X10D10键盘模式，默认的数字键盘/普通键盘
     *
     * @param fun mode 普通键盘模式:0x00， 加密键盘模式:0xff
     * @return 出错返回负数，具体含义参照异常码
     * @throws Exception
     */
    int setFunKey(byte fun) throws Exception;

    /**
     * 检测是否存在虚拟按键面板——（虚拟按键仅限于在X10D10设备上）
     *
     * @param face 1: 现阶段的操作都是要在虚拟按键上操作
     * @return 1-存在 0-不存在
     * @throws Exception
     */
    byte detectKey(int face) throws Exception;

    /**
     * 设置开启，关闭F面以及Y面
     *
     * @param type 见常量定义
     * @return 0成功，非0错误
     * @throws Exception
     */
    int switchGeneralKey(byte type) throws Exception;

    /**
     * 获取设置后F,Y面的状态
     *
     * @return 1:开启,0:关闭
     * @throws Exception
     */
    int getGeneralKeyState() throws Exception;

    /**
     * 扩展按键监听接口（目的使之与获取密码一样，专心捕获某些按键行为）。<br>
     * 若在PIN的环境下，则此接口不会有回调效果（此接口不退出的情况下，按键不回调）<br></br>
     *
     * @throws Exception
     */
    void registerKeyMonitor(XZF10GeneralKeyEventCallBack callBack) throws Exception;

    /**
     * 取消注册按键监听接口
     *
     * @throws Exception
     */
    void unRegisterKeyMonitor() throws Exception;

}
