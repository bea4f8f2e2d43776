/*
 * Callbacks for an update run: start, percent progress, finish, or error with its Throwable.
 */
package com.dralero.mid.inf;

/**
 * 升级状态的扩展接口
 * Note:以下函数已在主线程运行,无须再进行切线程的操作
 */
public interface UpdateM3Inf$OnUpdateM3Listener {

    public void onStart();

    public void onFinished();

    public void onError(Throwable t);

    public void onUpdate(int percent);


}
