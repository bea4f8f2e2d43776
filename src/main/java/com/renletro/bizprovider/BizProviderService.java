package com.renletro.bizprovider;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * <p>
 *  主要用于服务提供着发布接口
 * </p>
 */
public interface BizProviderService extends IInterface {
    /**
     *<p>
     * 注册服务回调接口
     *</p>
     * @param serviceCode 服务编码
     * @param callback 服务回调接口
     */
    void registerCallback(String serviceCode, EventCallback callback)
            throws RemoteException;
    /**
     * <p>
     * 设置服务属性
     * </p>
     */
    void setOption(String serviceCode, int option) throws RemoteException;
    /**
     *<p>
     * 分发服务请求
     *</p>
     * @param taskId 任务id
     * @param serviceCode 服务唯一连接码
     * @param params  服务所需参数
     * @param returnCallback 返回的回调
     * @param packageName 包名
     */
    void dispatchRequest(int taskId, String serviceCode, Map params,
            String returnCallback, String packageName) throws RemoteException;
    /**
     * 取消当前任务
     */
    void cancelRequest(String taskId) throws RemoteException;
}
