package com.dralero.dev.magcard;

/**
 * App-side swipe callbacks; MagCardManager delivers each one on the main thread.
 */
public interface MagCardManager$OnSwipedListener {
    /**
     * 刷卡成功<br>
     *
     * @param data 解析后的磁道数据
     */
    void onSwipeSuccess(MagCardTrackData data);

    /**
     * 取消刷卡
     */
    void onSwipeCanceled();

    /**
     * 请求刷卡时遇到的错误或者模块异常返回
     *
     * @param ret 错误码
     * @param error 错误代码表示的错误信息
     */
    void onSwipeFailed(int ret, String error);
}
