/*
 * Opens, starts an update reporting to OnUpdateM3Listener, and closes; only open declares
 * Exception.
 */
package com.dralero.mid.inf;

/**
 * 升级
 */
public interface UpdateM3Inf {

    public void open() throws Exception;

    public void close();

    public void start(UpdateM3Inf$OnUpdateM3Listener listener);

}
