package com.huawei.ars.datamodel;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ars.datamodel.internal.channel.AppRouterImpl;

/*!
 * 设备管理类, app配置类
 */
public class AppRouterManager implements IAppRouter {
    /// 成功
    public static final int SUCCESS = 0;
    /// IPC服务链接失败
    public static final int ERR_BIND_ARS = -1;
    /// IPC服务未初始化
    public static final int ERR_ARS_UNINITIALIZED = -2;
    /// 远程调用异常
    public static final int ERR_REMOTE_EXCEPTION = -3;
    /// 设备连接失败
    public static final int ERR_DEVICE_CONNECT_FAIL = 10110;
    /// 设备断连
    public static final int ERR_DEVICE_DISCONNECTED = 10111;

    /**
     * Every call goes to the AppRouterImpl singleton. -2 and -3 match the codes AppRouter returns.
     */
    private IAppRouter delegate;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class AppRouterManagerHolder {
        private static final AppRouterManager INSTANCE = new AppRouterManager();
    }

    private AppRouterManager() {
        this.delegate = AppRouterImpl.getInstance();
    }

    /*!
     * 获取AppRouterManager实例
     *
     * @return AppRouterManager
     */
    public static AppRouterManager getInstance() {
        return AppRouterManagerHolder.INSTANCE;
    }

    /*!
     * 初始化IPC服务
     *
     * @param context  - 上下文
     * @param listener - 初始化完成后回调
     */
    @Override
    public void init(@NonNull Context context, @Nullable IAppRouter.InitListener listener) {
        this.delegate.init(context, listener);
    }

    /*!
     * 从二维码中解析出配置信息
     *
     * @param qrContent - 二维码内容
     * @return 0: 异步等待回调函数; 其它错误码
     */
    @Override
    public int parseQrCode(String qrContent) {
        return this.delegate.parseQrCode(qrContent);
    }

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
    @Override
    public int genQrCode(@NonNull String className, long timeoutSeconds, String extraParam, int qrType, @NonNull IAppRouter.GenQrListener listener) {
        // In SERVER mode the prefix "MT:1#CT:1|" is added. getExtraParam drops everything up to
        // the first '|', so "abc" becomes "MT:1#CT:1|abc" and reads back as "abc".
        if (DataModelManager.getInstance().getManagerType() == DataModelConstants.ManagerType.SERVER) {
            extraParam = "MT:1#CT:1|" + (extraParam == null ? "" : extraParam);
        }
        return this.delegate.genQrCode(className, timeoutSeconds, extraParam, qrType, listener);
    }

    /*!
     * 从启动的Intent中获取扩展参数
     *
     * @param bundle - 启动的Intent扩展数据
     * @return 扩展参数
     */
    public static String getExtraParam(Bundle bundle) {
        // A missing bundle or missing key gives "" and never null.
        if (bundle == null) {
            return "";
        }
        String extParam = bundle.getString("START_EXTRA_PARAMETER");
        if (extParam == null) {
            return "";
        }
        // Only the first '|' splits the string: "a|b|c" gives "b|c". A string without '|' is
        // returned whole.
        int index = extParam.contains("|") ? extParam.indexOf("|") : -1;
        return index >= 0 ? extParam.substring(index + 1) : extParam;
    }

    /*!
     * 释放
     */
    @Override
    public void release() {
        this.delegate.release();
    }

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
    @Override
    public int connectDevice(String deviceId, String ip, String pinCode, boolean isSameId, @Nullable IAppRouter.ConnectListener listener) {
        return this.delegate.connectDevice(deviceId, ip, pinCode, isSameId, listener);
    }

    /*!
     * 断开连接设备
     *
     * @param deviceId - 待断开连接的设备的deviceId
     * @return 0: 成功, 其它失败
     */
    @Override
    public int disconnectDevice(String deviceId) {
        return this.delegate.disconnectDevice(deviceId);
    }

    /*!
     * 获取本地设备的deviceId
     *
     * @return 本地设备的deviceId
     */
    @Override
    public String getLocalDeviceId() {
        return this.delegate.getLocalDeviceId();
    }

    /*!
     * 获取版本号
     *
     * @return 版本号字符串
     */
    @Override
    public String getVersion() {
        return this.delegate.getVersion();
    }
}
