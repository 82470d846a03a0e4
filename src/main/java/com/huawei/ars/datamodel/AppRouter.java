/*
 * Binds to an outside service component by explicit intent and sends QR-code generation and
 * parsing requests to it over Binder. One instance, created eagerly, holds the application
 * context, the bound service proxy and a pending init listener. onServiceConnected sets the proxy
 * and onServiceDisconnected clears it. init must run, and the connection must complete, before
 * genQrCode or parseQrCode are called; otherwise they return -2 without calling the service. Both
 * request methods return 0 once the remote call is issued, and -3 if it throws RemoteException.
 */
package com.huawei.ars.datamodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ars.datamodel.internal.util.LogUtil;
import com.huawei.fa.migrate.IFAManager;
import com.huawei.fa.migrate.IMigrateCallback;
import com.huawei.fa.migrate.MigrateItem;

/*!
 * Common IPC Module对外的接口类
 */
public class AppRouter implements ServiceConnection {
    /**
     * Created at class load, so every getInstance call returns this same object and shares its
     * connection state.
     */
    private static AppRouter ourInstance = new AppRouter();

    /**
     * Application context, kept so the singleton does not hold an Activity alive; it is also the
     * context used for binding.
     */
    private Context context;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; isServiceBound checks
     * only this field, so requests made while a bind is still pending return -2.
     */
    private IFAManager service;
    private InitListener initListener;

    private AppRouter() {
    }

    public static AppRouter getInstance() {
        return ourInstance;
    }

    /*!
     * 回调函数
     */
    public interface InitListener {
        /*!
         * 初始化完成回调函数
         *
         * @param status - {@code true} 成功, {@code false} 失败
         */
        void onInitDone(boolean status);
    }

    /*!
     * 回调函数
     */
    public interface GenQrCallback {
        /*!
         * 二维码内容回调函数
         *
         * @param qrContent - 二维码内容
         */
        void onGetQrCodeContent(String qrContent);

        /*!
         * 二维码生成发生错误回调函数
         *
         * @param errorCode - 错误码
         */
        void onError(int errorCode);
    }

    private boolean isServiceBound() {
        return this.service != null;
    }

    private boolean bindArsService() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.fa.fams", "com.huawei.fa.fams.FAManagerService");
        // BIND_AUTO_CREATE starts the service if it is not running; a false result means nothing
        // was bound, and init then reports failure at once.
        boolean bindRet = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        LogUtil.info("AppRouter", "bindArs " + bindRet);
        return bindRet;
    }

    private void notifyInitDone(boolean status) {
        if (this.initListener != null) {
            this.initListener.onInitDone(status);
            // Clearing the listener here means each listener passed to init is notified at most
            // once, even if the service connects again later.
            this.initListener = null;
        }
    }

    /*!
     * 生成二维码
     *
     * @param className     - 待配置启动的应用列表
     * @param timeoutSecond - 配置超时时间
     * @param extraParam    - 扩展参数
     * @param callback      - 生成二维码回调
     * @return 0: 异步等待回调; 其它错误码
     */
    public int genQrCode(@NonNull String className, long timeoutSecond, String extraParam, @NonNull AppRouter.GenQrCallback callback) {
        if (!this.isServiceBound()) {
            return -2;
        }
        try {
            // The timeout is sent as decimal text, so 30 becomes "30"; the result arrives later on
            // a Binder thread through the stub below.
            this.service.queryInfo("", className, Long.toString(timeoutSecond), extraParam, new IMigrateCallback.MigrateCallbackStub() {
                @Override
                public void onItemMigrated(MigrateItem item, String info) {
                }

                @Override
                public void onStart(String version) {
                }

                @Override
                public void onProgress(String className, int progress) {
                }

                @Override
                public void onResult(String className, Bundle info) {
                }

                // The QR text arrives through this stub method and is passed to the caller's
                // onGetQrCodeContent; the other stub methods ignore their events.
                @Override
                public void onError(String qrContent) {
                    callback.onGetQrCodeContent(qrContent);
                }
            });
            return 0;
        } catch (RemoteException e) {
            LogUtil.warn("AppRouter", "genQrCode fail " + e.getMessage());
            return -3;
        }
    }

    /*!
     * 解析二维码
     *
     * @param qrContent - 二维码内容
     * @return 0: 异步等待回调函数; 其它错误码
     */
    public int parseQrCode(@NonNull String qrContent) {
        if (!this.isServiceBound()) {
            return -2;
        }
        try {
            // No callback is registered, so no parse result comes back through AppRouter; a return
            // of 0 only means the call reached the service.
            this.service.registerMigrateCallback(qrContent, null);
            return 0;
        } catch (RemoteException e) {
            LogUtil.warn("AppRouter", "parseQrCode fail " + e.getMessage());
            return -3;
        }
    }

    /*!
     * 初始化IPC服务
     *
     * @param context  - 上下文
     * @param callback - 初始化完成后回调
     */
    public void init(@NonNull Context context, @Nullable InitListener callback) {
        this.context = context.getApplicationContext();
        // A second init while a bind is still pending replaces the earlier listener, so only the
        // newest listener is notified.
        this.initListener = callback;
        // Already connected: report success at once without binding again.
        if (this.isServiceBound()) {
            this.notifyInitDone(true);
        } else if (!this.bindArsService()) {
            this.notifyInitDone(false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.debug("AppRouter", "onServiceConnected " + componentName);
        this.service = IFAManager.FAManagerStub.asInterface(iBinder);
        this.notifyInitDone(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtil.debug("AppRouter", "onServiceDisconnected " + componentName);
        // Requests return -2 from now until the system reconnects; no listener is told about the
        // loss.
        this.service = null;
    }
}
