package com.dralero.mid.inf;

/**
 * 加载到内核的请求命令接口
 *
 */
public interface ICCardLoadToKernelRequstCmdInf {
	
	// 用户输入金额
	public void amountByUser(byte[] amount) throws Exception;

	// 用户输入PIN
	public void pinByUser(byte[] pin) throws Exception;

	// 用户选择账户类型
	public void accTypeSelectByUser(byte[] accTypes) throws Exception;

	// 用户认证结果
	public void resultOfUserAuthentication(byte[] result) throws Exception;

	// AID选择结果
	public void resultOfAIDSelect(byte[] result) throws Exception;

	// 发卡行语音参考返回
	public void resultOfIssuerVoiceReference(byte... result) throws Exception;

	// 消息执行结果
	public void resultOfMessageExcute(byte result) throws Exception;

	// 电子现金提示返回结果
	public void resultOfElectricCashTip(byte... result) throws Exception;

	/**
	 *
	 * @param appData Terminal parameter amount of risk management
	 * 			设置终端应用参数、 终端风险管理参数和 CVM选择配置
	 * @throws Exception
	 */
	public void appConfigData(byte[] appData) throws Exception;

	/**
	 * 内核释放，释放交易通讯接口
	 *
	 * @throws Exception
	 */
	void release() throws Exception;

	/**
	 * 卡号信息确认
	 *
	 * @param flag 00: 金融交易 01: 余额查询
	 * @throws Exception
	 */
	public void panInfoConfirm(byte flag) throws Exception;

	/**
	 * 处理来自密码键盘的数据。
	 * @param kernelSendData 内核发来的数据,作为参数传递到密码键盘
	 * @throws Exception
	 */
	public void resultOfEWalletMac2Data(byte[] kernelSendData) throws Exception;
}
