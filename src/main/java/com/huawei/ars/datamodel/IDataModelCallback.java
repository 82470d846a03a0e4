package com.huawei.ars.datamodel;

import android.os.Bundle;

/**
 * 数据通道回调
 */
public interface IDataModelCallback {
    /*!
     * 链路状态回调
     *
     * @param connId 链路id
     * @param status 链路状态
     */
    void onStatusChange(String connId, int status);

    /*!
     * 收到消息回调
     *
     * @param connId 链路id
     * @param msg    消息
     * @param info   扩展参数
     */
    void onReceiveMsg(String connId, String msg, Bundle info);

    /*!
     * 收到文件路径回调
     *
     * @param connId 链路id
     * @param tag    标签
     * @param path   文件存储路径
     */
    void onReceiveFile(String connId, String tag, String path);

    /*!
     * 收到byte数组回调
     *
     * @param connId 链路id
     * @param tag    标签
     * @param blob   二进制数据
     */
    void onReceiveBlob(String connId, String tag, byte[] blob);

    /*!
     * 收到流回调
     *
     * @param connId 链路id
     * @param tag    标签
     * @param stream 流
     */
    void onReceiveStream(String connId, String tag, DataModelInputStream stream);

    /*!
     * 发送错误回调
     *
     * @param connId  链路id
     * @param sessId  会话id
     * @param errCode 错误码
     * @param reason  错误原因
     */
    void onSendError(String connId, String sessId, int errCode, int reason);
}
