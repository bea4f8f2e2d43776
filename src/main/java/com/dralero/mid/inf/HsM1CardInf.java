package com.dralero.mid.inf;

import com.dralero.mid.exception.DraleroApiException$DevOperateException;
import com.dralero.mid.exception.DraleroApiException$SocketReadTimeoutException;

/**
 * 加密 M1卡
 *
 */
public interface HsM1CardInf {

	/**超时等待*/
	public static final int LISTREN_CARD_TIMEOUT = 30*1000;
	
	// 默认接收超时
	public static final int DEFAULT_RECV_TIMEOUT = 10 * 1000;
	
	// 读卡器类型'1:非接口卡，2：仓位卡'
	public static final int READ_CARD_TYPE_SLOT = 1;
	/**
	 * No method in this interface takes a reader type, so these values are used only by callers.
	 */
	public static final int READ_CARD_TYPE_CABIN = 2;
	
	// 卡仓状态'1:正常，2：满，3：空'
	public static final int CONTAINER_STATE_NOMAL = 1;
	/**
	 * These match the documented results of getCardContainerState: 1 normal, 2 full, 3 empty.
	 */
	public static final int CONTAINER_STATE_FULL = 2;
	public static final int CONTAINER_STATE_EMPTY = 3;

	// 搜索方式'1：预设的券箱中，2：卡仓中
	public static final int SEARCH_CARD_TYPE_IN_CARBIN = 1;
	/**
	 * Meant for searchCard(int). As its doc asks, call pushCard before searching.
	 */
	public static final int SEARCH_CARD_TYPE_OUT_CARBIN = 2;
	
	
	
    /**
     *
     * @throws DraleroApiException$DevOperateException
     */
    void open() throws DraleroApiException$DevOperateException;

    /**
     *
     * @throws DraleroApiException$DevOperateException
     */
    void close() throws DraleroApiException$DevOperateException;

    /**
     * 蜂鸣
     */
    void beep() throws DraleroApiException$DevOperateException;

    /**
     * listern card insert operate
     * 监听卡是否已插入到读卡器
     * <p>
     * 
     * @param timeOut
     * @param listener<br>
     *            1.OnCardInsert <br>2. onCanceled <br>3. onListnerTimeout<br>
     */
    void listernCardInsert(int timeOut, HsM1CardInf$CardInsertListener listener);

    /**
     * cancel listern card from insert operate
     */
    void cancelListern();

    /**
     *
     * @return false 卡未推至指定位置，操作异常;true 操作成功；
     * @throws DraleroApiException$DevOperateException
     */
    boolean pushCard() throws DraleroApiException$DevOperateException;

    /**
     * 向 M1 卡中加密强写数据
     * 
     * @param data
     * @param key
     * @return null if write operate error
     */
    byte[] writeData(byte[] data, byte[] key, byte blockNo) throws DraleroApiException$DevOperateException, Exception;

    /**
     * 从 M1 卡中读数据
     * 
     * @param key
     * @return null 说明读卡异常，如不能私自推送卡；抛出异常！ 读数据信息 加工
     */
    byte[] readData(int timeOut, byte[] key, byte blockNo)
            throws DraleroApiException$SocketReadTimeoutException, DraleroApiException$DevOperateException, Exception;

    /**
     * 从卡槽中吐卡到卡仓
     */
    boolean popCardToCabin() throws DraleroApiException$DevOperateException;

    /**
     * 弹出卡
     * 
     * @throws DraleroApiException$DevOperateException
     */
    boolean popCard() throws DraleroApiException$DevOperateException;

    /**
     * Same shape as popCard: a boolean result, and DevOperateException on device failure.
     */
    boolean forcePopCard()throws DraleroApiException$DevOperateException;
    /**
     * 卡仓状态'1:正常，2：满，3：空'
     */
    int getCardContainerState() throws DraleroApiException$DevOperateException;

    /**
     * 搜索卡，注意先调用pushcard()推卡
     * 
     * @return '1：卡在仓位里面 2：不在仓位里面
     */
    int searchCard(int i) throws DraleroApiException$DevOperateException;
    
    /**
     * 
     * 向 USB 模块(与 PC 连接)写数据
     * @param buff
     * @return >0 写字节数 -1超时 -2缓存满 -3设备忙 -4 不可写
     */
    int writeUsb(byte[] buff);
    
    /**
     * 从 USB 模块读取数据(与 PC 连接)
     * @param maxBuffLen 最大接收数据长度
     * @return null 表示读取失败
     */
    byte[]  readUsb(int maxBuffLen);

}
