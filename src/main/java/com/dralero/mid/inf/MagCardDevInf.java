package com.dralero.mid.inf;

import com.dralero.mid.bean.MagCardCmd;
import com.dralero.mid.bean.TrackData;

/**
 * 功能：读取磁卡数据
 *
 */

public interface MagCardDevInf {
	/**
	 * 初始化
	 * @throws Exception
	 */
	public void open()throws Exception;

	/**
	 * 停止刷卡
	 * @throws Exception
	 */
	public void cancel()throws Exception;
	
	/**
	 * 关闭设备
	 * @throws Exception
	 */
	public void close()throws Exception;
	
	/**
	 * @return 返回状态: 
	 * 返回值 1表示数据正常; 返回值 0表示无数据;
	 * 返回值 -1表示解码失败
	 * @throws Exception
	 */
	public int swipeCard()throws Exception;

	
	/**
	 * @return 返回状态: 
	 * 返回值  1表示数据正常; 返回值 0表示无数据;
	 * 返回值 -1表示解码失败
	 * @throws Exception
	 */
	public int swipeCard2()throws Exception;
	
	/**
	 * @return 返回状态: 
	 * 返回值  1表示数据正常; 返回值 0表示无数据;
	 * 返回值 -1表示解码失败
	 * @throws Exception
	 */
	public int swipeCard3()throws Exception;
	
	/**
	 *获取磁道数据
	 *@param typeCmd 
	 *小于0为保留参数(例：返回值0:表示全选；1:表示第一磁道；2:表示第二磁道)
	 * @throws Exception
	 */
	public TrackData getData(MagCardCmd typeCmd)throws Exception;
	
	/**
	 *获取第二磁道数据
	 * @throws Exception
	 */
	public TrackData getData2()throws Exception;

	/**
	 *获取第三磁道数据
	 * @throws Exception
	 */
	public TrackData getData3()throws Exception;
	
	/**
	 * 设置读磁卡的超时时间  
	 * @param timeout 
	 *  <=0; 立即返回结果,设置成0时，结果数据会有延时
	 * */ 
	public void setTimeout(int timeout);
	
	/**
	 * 设置刷卡成功后交易音效,可以其它语音提示  
	 * @return 
	 * */
	public int setPromptTone(int tone);
	
	
	/**
	 * 获取磁道刷卡速度,设备不支持时则返回0或负数
	 * @return speed 
	 * 0为正常速度，大于0为快速，负数为慢速，具体速度以每个设备为准
	 * */
	public int getSwipeCardSpeed() throws Exception;
}
