package com.dralero.mid.inf;

public interface VFDCustomDisplayDevInf {
	public void open()throws Exception;
	
	public void close()throws Exception;
	
	public void initial()throws Exception;
	
	/**
	 * 
	 * @param cmd
	 * 数据格式：
	 *  第0字节表示aLight 模式:
	 *		00-- 灯模式一
	 *		01-- 灯模式二
	 *		02-- 灯常闪
	 *		03-- 灯闪烁
	 *		04-- 灯全灭
	 * 	第1字节表示flash 频率:
	 * 		取值范围(0~10),建议值范围(0~5)
	 * 	第2字节bRollDisplay 表示是否滚动:
	 * 		0x01--滚动
	 *		0x00--不滚动
	 * 第3，4字节，开关的拔插次数   0x0000 -->0x9999  
	 * 第4，5，6字节，流水数据十进制字符串表示:"1"--"3"  
	 * 第7字节为0x00表示十进制，第七字节为0x01表示
	 * 第8 -->18字节为二维码数据: 用纯数据字符串表示   
	 * @throws Exception
	 * */	
	public void display(byte[] cmd)throws Exception;
	
	public void clear()throws Exception;
	
	/**
	 * Takes a raw command array, as display does; light modes can also be set through display's
	 * first byte.
	 */
	public void ledctrl(byte[] cmd)throws Exception;
}
