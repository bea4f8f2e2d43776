/*
 * Collects int status codes as constants: a few positive device and card-event codes, zero for
 * success, small negative codes for card and transaction outcomes, and a block counting down from
 * ERR_BASE_QPBOC. Nothing here maps a code back to its name. Several values are shared by more
 * than one constant, so a result compared by value cannot tell those constants apart.
 */
package com.pos.sdk.emvcore;

public class PosEmvErrCode
{
	/**
	 * The event codes 0x50 to 0x54 are 80 to 84 in decimal and 0xAA is 170, so none of them
	 * clashes with EMV_OK or any negative code.
	 */
	public static final int EXCEPTION_ERR = 0xAA;			//连接异常				
	
	public static final int NO_DEV = 0x54;   			//没有找到设备

	public static final int INSERTED_ICCARD = 0x50;		//有 IC 卡插入

	public static final int SWIPED_MAGCARD = 0x51;		//有磁条卡刷卡

	public static final int INSERTED_PICC = 0x52;			//有非接触 IC 卡感应

	public static final int MUTIL_INSERTED_PICC = 0x53;	//有多张非接触 IC 卡感应

	/**
	 * Success is 0 and every failure code from here on is negative, so a sign test separates
	 * success from these failures.
	 */
	public static final int EMV_OK					= 0x00;		//成功
	public static final int ICC_RESET_ERR				= -1;		//IC 卡未上电或复位失败
	public static final int ICC_CMD_ERR				= -2;		//IC 卡函数返回失败
	public static final int ICC_BLOCK					= -3;		//IC 卡锁定
	public static final int EMV_RSP_ERR				= -4;		//IC 卡返回码错误
	public static final int EMV_APP_BLOCK				= -5;		//应用已被锁定
	public static final int EMV_NO_APP				= -6;		//卡片中没有可供选择的应用或者此终端的应用和卡片的应用无匹配对象
	public static final int EMV_USER_CANCEL			= -7;		//用户取消
	public static final int EMV_TIME_OUT				= -8;		//操作超时
	public static final int EMV_DATA_ERR				= -9;		//数据格式错误
	public static final int EMV_NOT_ACCEPT				= -10;	//交易不被接受
	public static final int EMV_DENIAL				= -11;	//交易被拒绝
	public static final int EMV_KEY_EXP				= -12;	//密钥过期
	public static final int EMV_NO_PINPAD				= -13;	//无键盘
	public static final int EMV_NO_PASSWORD			= -14;	//无密码
	public static final int EMV_SUM_ERR				= -15;	//验证和出错
	public static final int EMV_NOT_FOUND				= -16;	//想要得到的数据没有找到
	public static final int EMV_NO_DATA				= -17;	//无数据
	public static final int EMV_OVERFLOW				= -18;	//数据溢出
	public static final int EMV_NEEDUSERSEL			= -19;	//需要用户选择
	public static final int EMV_PED_GOON				= -20;	//PED上已经存在CAPK,继续导入/使用新的公钥
	public static final int EMV_CID_ERR				= -30;	//返回密文有误
	public static final int EMV_NEED_ONLINE			= -31;
	public static final int EMV_NEED_ONLINE_EC			= -32;	//需要执行联机
	
	/**
	 * EMV_DATA_EXIST has the same value, -20, as EMV_PED_GOON and RECORD_NOTEXIST, and Java
	 * rejects a switch that uses two of them as case labels because the labels would be
	 * duplicates.
	 */
	public static final int EMV_DATA_EXIST			= -20;		//EMV 磁道数据已存在
	public static final int EMV_FILE_ERR				= -21;		//文件错误
	
	public static final int EMV_PIN_BLOCK					= -22;		//PIN输入错误次数太多

	/**
	 * ICC_NO_RECORD shares -30 with EMV_CID_ERR.
	 */
	public static final int ICC_NO_RECORD	= -30;				//无记录
	public static final int ICC_RSP_6985	= -29;
	public static final int EMV_LASTRECORD_ERR			= -33;	//最后一笔交易状态错误
	public static final int EMV_ONLY_EC_ERR			= -35;	//只允许电子钱包交易
	/**
	 * NO_TRANS_LOG equals EMV_NEEDUSERSEL at -19, and LOGITEM_NOTEXIST equals EMV_FILE_ERR at -21.
	 */
	public static final int NO_TRANS_LOG				= -19;//没有交易日志
	public static final int RECORD_NOTEXIST			= -20;//记录不存在
	public static final int LOGITEM_NOTEXIST			= -21;//查询的交易日志中项不存在

    /**
     * Each code in this block is the base minus an offset; for example, ERR_NEED_OTHERCHANL is
     * -70000 - 1 = -70001. The base itself is not given to any code, and the block lies far below
     * the small codes above, so the two ranges never overlap.
     */
    public static final int ERR_BASE_QPBOC = -70000;
	public static final int ERR_NEED_OTHERCHANL				= ERR_BASE_QPBOC-1;//读到磁条信息，需要走其它流程交易
	public static final int ERR_APP_OVERDUE					= ERR_BASE_QPBOC-2;//应用过期
	public static final int ERR_APP_NOTEFFECT				= ERR_BASE_QPBOC-3;//应用未生效
	public static final int ERR_APP_INBLACKLIST				= ERR_BASE_QPBOC-4;//应用黑名单
	public static final int ERR_APP_NEEDONLINEPIN			= ERR_BASE_QPBOC-5;//应用需要联机校验密码
	public static final int ERR_APP_ONLINEPINERR			= ERR_BASE_QPBOC-6;//联机密码出错
	public static final int ERR_APP_DDAFAILED				= ERR_BASE_QPBOC-7;//DDA失败
	public static final int ERR_APP_SELQPBOC				= ERR_BASE_QPBOC-8;//选择qPboc
	public static final int ERR_APP_SELSTDPBOC				= ERR_BASE_QPBOC-9;//选择标准paboc
	public static final int ERR_APP_NEEDTOONLINETRANS		= ERR_BASE_QPBOC-10;//应用需要联机交易
	public static final int ERR_APP_TRANSDENIL				= ERR_BASE_QPBOC-11;//拒绝交易
	public static final int ERR_APP_TRANSEND				= ERR_BASE_QPBOC-12;//交易结束
	public static final int ERR_APP_GPO						= ERR_BASE_QPBOC-13;//GPO返回值错，停止交易
	public static final int ERR_APP_NEEDUSERSELAPP			= ERR_BASE_QPBOC-14;//需要用户选择应用
	public static final int ERR_APP_DATAINVALID				= ERR_BASE_QPBOC-15;//应用的数据无效
	public static final int ERR_APP_FINGERBLOCK				= ERR_BASE_QPBOC-16;//指纹卡被锁定
	public static final int ERR_APP_FINGERMODULEERR			= ERR_BASE_QPBOC-17;//指纹模组发生错误
	public static final int ERR_APP_FINGERCANCLE			= ERR_BASE_QPBOC-18;//指纹被取消
	public static final int ERR_APP_FINGERVERIFYERR			= ERR_BASE_QPBOC-19;//指纹匹配失败
	public static final int ERR_APP_ADDCAPKERRNEEDUSERCONFIRM = ERR_BASE_QPBOC-20;//发卡行公钥证书下载失败,需要用户确认
	public static final int ERR_APP_ADDCAPKERRNOCONFIRM		= ERR_BASE_QPBOC-21;//发卡行公钥下载失败
	public static final int ERR_APP_BALANCELIMIT			= ERR_BASE_QPBOC-22;//余额超限
	/**
	 * ERR_NO_PDOL works out to -70000 - 23 = -70023, the lowest code defined, so offset 24 is the
	 * first one not yet in use.
	 */
	public static final int ERR_NO_PDOL						= ERR_BASE_QPBOC-23;//PDOL缺失
}
