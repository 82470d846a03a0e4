package com.huawei.ars.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * InitListener here reports an int code such as AppRouterManager.ERR_BIND_ARS, where
 * AppRouter.InitListener reports a boolean. genQrCode also takes qrType, and GenQrListener adds
 * onPinCodeTimeout. A return of 0 from parseQrCode or genQrCode means the result comes later
 * through a callback.
 */
public interface IAppRouter {

    /*!
     * 初始化IPC服务
     *
     * @param context  - 上下文
     * @param listener - 初始化完成后回调
     */
    void init(@NonNull Context context, @Nullable InitListener listener);

    /*!
     * 释放
     */
    void release();

    /*!
     * 从二维码中解析出配置信息
     *
     * @param qrContent - 二维码内容
     * @return 0: 异步等待回调函数; 其它错误码
     */
    int parseQrCode(String qrContent);

    /*!
     * 生成二维码
     *
     * @param className      - 待配置启动的应用列表
     * @param timeoutSeconds - 配置超时时间
     * @param extraParam     - 扩展参数
     * @param listener       - 回调
     * @param qrType         - 二维码类型
     * @return 0: 异步等待回调; 其它错误码
     */
    int genQrCode(@NonNull String className, long timeoutSeconds, String extraParam, int qrType, @NonNull IAppRouter.GenQrListener listener);

    /*!
     * 获取版本号
     *
     * @return 版本号字符串
     */
    String getVersion();

    /*!
     * 连接设备
     *
     * @param deviceId  - 待连接的设备的deviceId
     * @param ip        - 设备的Ip地址
     * @param pinCode   - 设备的pincode
     * @param isSameId  - 同一个deviceId
     * @param listener  - 结果回调监听
     * @return 0: 成功, 其它失败
     */
    int connectDevice(String deviceId, String ip, String pinCode, boolean isSameId, @Nullable ConnectListener listener);

    /*!
     * 断开连接设备
     *
     * @param deviceId - 待断开连接的设备的deviceId
     * @return 0: 成功, 其它失败
     */
    int disconnectDevice(String deviceId);

    /*!
     * 获取本地设备的deviceId
     *
     * @return 本地设备的deviceId
     */
    String getLocalDeviceId();

    /*!
     * 回调函数
     */
    interface InitListener {
        /*!
         * 初始化完成回调函数
         *
         * @param result - 初始化结果码, {@link AppRouterManager#ERR_BIND_ARS}: 服务未绑定成功
         */
        void onInitDone(int result);
    }

    /*!
     * 回调函数
     */
    interface GenQrListener {
        /*!
         * 二维码内容回调函数
         *
         * @param qrContent - 二维码内容
         */
        void onGetQrCodeContent(String qrContent);

        /*!
         * 超时回调函数
         */
        void onPinCodeTimeout();

        /*!
         * 二维码生成发生错误回调函数
         *
         * @param errorCode - 错误码
         */
        void onError(int errorCode);
    }

    /*!
     * 回调函数
     */
    interface ConnectListener {
        /*!
         * 设备连接结果回调函数
         *
         * @param deviceId - 设备的deviceId
         * @param result   - 回调结果码, 0: 成功; 其它失败
         */
        void onResult(String deviceId, int result);
    }
}
