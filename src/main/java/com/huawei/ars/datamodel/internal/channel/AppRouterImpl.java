/*
 * Connects to a system app-router service through an explicit Android service binding and forwards
 * device-connection, QR-code and identity requests to it. A single eagerly created instance is
 * shared. init binds, and init completion is reported to the listener only after
 * onServiceConnected has stored the binder and loadPermission has answered. Every request method
 * first checks that the binder is present and returns -2 if it is not. A request returns 0 once it
 * has been handed to the service and -3 if the binder call throws RemoteException; asynchronous
 * outcomes arrive later through the listener passed in. release drops the binding and the stored
 * context.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.approuter.aidl.IAppRouterService;
import com.huawei.approuter.aidl.IConnectCallback;
import com.huawei.approuter.aidl.IGenQrCallback;
import com.huawei.approuter.aidl.ILoadPermissionCallback;
import com.huawei.ars.datamodel.IAppRouter;
import com.huawei.ars.datamodel.internal.util.LogUtil;

public class AppRouterImpl implements ServiceConnection, IAppRouter {

    /**
     * Built when the class loads, so every caller of getInstance shares one binding, one cached
     * version and one cached device id.
     */
    private static IAppRouter instance = new AppRouterImpl();

    /**
     * Starts empty and is filled by getVersion on its first successful remote read while
     * connected; after that it is not fetched again.
     */
    private String version = "";

    private String localDeviceId = "";

    /**
     * Proxy for the bound service; null means not connected, and every request method checks that
     * before it makes a call.
     */
    private IAppRouterService service;

    /**
     * Set by init and cleared by notifyInitDone, so a listener hears about one init at most once.
     */
    private InitListener initListener;

    private Context context;

    private AppRouterImpl() {

    }

    public static IAppRouter getInstance() {
        return instance;
    }

    /**
     * Nulling the listener after the call means a later reconnect, which runs loadPermission
     * again, does not report to the same listener twice.
     */
    private void notifyInitDone(int result) {
        if (initListener != null) {
            initListener.onInitDone(result);
            initListener = null;
        }
    }

    /**
     * The component is named explicitly, so only that service can answer. A true result only means
     * the bind was accepted; the binder itself arrives later in onServiceConnected.
     */
    private boolean bindArs() {
        Intent intent = new Intent("com.huawei.systemserver.ars.action.ROUTE");
        intent.setComponent(new ComponentName("com.huawei.systemserver", "com.huawei.systemserver.approuterservice.HwAppRouterService"));
        boolean ret = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        LogUtil.info("AppRouterImpl", "bindArs " + ret);
        return ret;
    }

    private void unbindArs() {
        // The null check on context makes a second release a no-op instead of a second
        // unbindService call on a connection that is no longer registered.
        if (context != null) {
            LogUtil.info("AppRouterImpl", "unbindArs");
            context.unbindService(this);
            context = null;
            service = null;
        }
    }

    private boolean isServiceConnected() {
        return service != null;
    }

    /**
     * The permission result is only logged, and init is reported as 0 whatever value comes back.
     * Only a RemoteException while asking reports -3.
     */
    private void loadPermission() {
        try {
            service.loadPermission(new ILoadPermissionCallback.Stub() {
                @Override
                public void onResult(int result) {
                    LogUtil.info("AppRouterImpl", "loadPermission " + result);
                    notifyInitDone(0);
                }
            });
        } catch (RemoteException e) {
            notifyInitDone(-3);
        }
    }

    /**
     * connectDevice.
     *
     * @param sourceDeviceId sourceDeviceId
     * @param deviceLabel deviceLabel
     * @param reserved reserved
     * @param isFirst isFirst for connect.
     * @param listener listener for connect.
     * @return result
     */
    @Override
    public int connectDevice(String sourceDeviceId, String deviceLabel, String reserved, boolean isFirst, @Nullable final ConnectListener listener) {
        // Return codes shared by the request methods: -2 means not bound yet, 0 means handed to
        // the service, -3 means the binder call failed.
        if (!isServiceConnected()) {
            return -2;
        }
        try {
            service.connectDevice(sourceDeviceId, deviceLabel, reserved, isFirst, new IConnectCallback.Stub() {
                @Override
                public void onResult(String deviceId, int code) {
                    LogUtil.info("AppRouterImpl", "connectDevice onResult " + code);
                    if (listener != null) {
                        listener.onResult(deviceId, code);
                    }
                }
            });
            // 0 only means the request reached the service; the connection outcome comes later
            // through listener.onResult, and is dropped when listener is null.
            return 0;
        } catch (RemoteException e) {
            LogUtil.warn("AppRouterImpl", "connectDevice fail " + e.getMessage());
        }
        return -3;
    }

    /**
     * disconnectDevice.
     *
     * @param sourceDeviceId sourceDeviceId
     * @return result
     */
    @Override
    public int disconnectDevice(String sourceDeviceId) {
        if (!isServiceConnected()) {
            return -2;
        }
        try {
            service.disconnectDevice(sourceDeviceId);
            return 0;
        } catch (RemoteException e) {
            LogUtil.warn("AppRouterImpl", "disconnectDevice fail " + e.getMessage());
        }
        return -3;
    }

    @Override
    public int genQrCode(String sourceDeviceId, long timeout, String reserved, int size, @NonNull final GenQrListener listener) {
        if (!isServiceConnected()) {
            return -2;
        }
        try {
            // Each callback is relayed unchanged to the caller's listener on whatever binder
            // thread the service calls back on.
            service.genQrCode(sourceDeviceId, timeout, reserved, size, new IGenQrCallback.Stub() {
                @Override
                public void onGetQrCodeContent(String content) {
                    listener.onGetQrCodeContent(content);
                }

                @Override
                public void onPinCodeTimeout() {
                    listener.onPinCodeTimeout();
                }

                @Override
                public void onError(int errorCode) {
                    listener.onError(errorCode);
                }
            });
            return 0;
        } catch (RemoteException e) {
            LogUtil.warn("AppRouterImpl", "genQrCode fail " + e.getMessage());
        }
        return -3;
    }

    @Override
    public String getLocalDeviceId() {
        // The id is cached after its first non-empty read. A failed or empty read leaves the field
        // empty, so the next call asks the service again.
        if (isServiceConnected() && TextUtils.isEmpty(localDeviceId)) {
            try {
                localDeviceId = service.getLocalDeviceId();
            } catch (RemoteException e) {
                LogUtil.warn("AppRouterImpl", "getLocalDeviceId fail " + e.getMessage());
            }
        }
        return localDeviceId;
    }

    @Override
    public String getVersion() {
        if (isServiceConnected() && TextUtils.isEmpty(version)) {
            try {
                version = service.getVersion();
            } catch (RemoteException e) {
                LogUtil.warn("AppRouterImpl", "getVersion fail " + e.getMessage());
            }
        }
        return version;
    }

    @Override
    public void init(@NonNull Context context, @Nullable InitListener result) {
        // Keeps the application context rather than the one passed in, and overwrites any context
        // from an earlier init.
        this.context = context.getApplicationContext();
        this.initListener = result;
        // Already bound from an earlier init, so success is reported at once without binding
        // again.
        if (isServiceConnected()) {
            notifyInitDone(0);
            return;
        }
        // When the bind is refused the result is -1. When it is accepted, the listener is called
        // later from loadPermission with 0 or -3.
        if (!bindArs()) {
            notifyInitDone(-1);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.debug("AppRouterImpl", "onServiceConnected " + componentName);
        // Stores the proxy before loadPermission runs, because loadPermission calls through this
        // field.
        service = IAppRouterService.Stub.asInterface(iBinder);
        loadPermission();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtil.debug("AppRouterImpl", "onServiceDisconnected " + componentName);
        // The binding itself is kept, so Android may deliver onServiceConnected again later. Until
        // that happens, request methods return -2.
        service = null;
    }

    /**
     * parse QRCODE.
     *
     * @param qrCodeContent qrCodeContent
     * @return result
     */
    @Override
    public int parseQrCode(String qrCodeContent) {
        if (!isServiceConnected()) {
            return -2;
        }
        try {
            return service.parseQrCode(qrCodeContent);
        } catch (RemoteException e) {
            LogUtil.warn("AppRouterImpl", "parseQrCode fail " + e.getMessage());
        }
        return -3;
    }

    @Override
    public void release() {
        // After release, init must be called again before any request can succeed.
        unbindArs();
    }
}
