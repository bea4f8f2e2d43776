/*
 * Callbacks a listener passed to HsM1CardInf.listernCardInsert receives: card inserted, wait
 * cancelled, wait timed out, or reader error.
 */
package com.dralero.mid.inf;

public interface HsM1CardInf$CardInsertListener {
    /**
     * 
     * 卡插入回调
     */
    void onCardInsert();

    /**
     * 
     * 取消监听回调
     */
    void onCanceled();

    /**
     * 
     * 超时回调
     */
    void onListnerTimeout();

    /**
     * 
     * 读卡机错误
     */
    void onDevError();
}
