// Stand-in for Huawei's app router system service (package com.huawei.systemserver, class
// approuterservice.HwAppRouterService, action com.huawei.systemserver.ars.action.ROUTE), which is part of the phone's
// system and not served anywhere: the service AppRouterImpl binds to. It answers over the IAppRouterService binder:
// - loadPermission grants the caller the router (result 0);
// - getLocalDeviceId is this device's id, made once and kept; getVersion is this stand-in's version;
// - genQrCode(className, timeout, extraParam, size) makes a connection code for this device with a fresh 6-digit
//   pin, hands its content to onGetQrCodeContent, and calls onPinCodeTimeout if nobody connects with it within
//   timeout seconds;
// - parseQrCode(content), as the device that scanned the code, starts the named screen of the app with
//   START_EXTRA_PARAMETER and the CONNECT_DEVICE_ID/_IP/_PIN_CODE/_IS_SAME_HW_ID extras and answers 0, or 201 when the
//   content is no such code;
// - connectDevice(deviceId, ip, pin, isSameHwId) answers onResult(deviceId, 0) when a code of that device with that
//   pin is open (the code is then used up), otherwise 10110 (connect failed); disconnectDevice drops the link.
// The devices of one process share the open codes, as devices on one network would. Under Robolectric a test binds
// it as the host would, with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
package com.huawei.systemserver.approuterservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.approuter.aidl.IAppRouterService;
import com.huawei.approuter.aidl.IConnectCallback;
import com.huawei.approuter.aidl.IGenQrCallback;
import com.huawei.approuter.aidl.ILoadPermissionCallback;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HwAppRouterService extends Service {

    private static final String TAG = "HwAppRouterService";
    private static final String VERSION = "1.0.0";
    private static final String LOCAL_IP = "127.0.0.1";
    private static final int CONNECT_FAILED = 10110;
    private static final int PARAM_ERROR = 201;

    /** Open connection codes by pin. */
    private static final Map<String, OpenCode> OPEN_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final class OpenCode {
        final String deviceId;
        final Runnable timeout;

        OpenCode(String deviceId, Runnable timeout) {
            this.deviceId = deviceId;
            this.timeout = timeout;
        }
    }

    private String localDeviceId() {
        SharedPreferences prefs = getSharedPreferences("com.huawei.systemserver.ars", MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private final IAppRouterService.Stub binder = new IAppRouterService.Stub() {
        @Override
        public void loadPermission(ILoadPermissionCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResult(0);
            }
        }

        @Override
        public void connectDevice(String deviceId, String ip, String pinCode, boolean isSameHwId,
                                  IConnectCallback callback) throws RemoteException {
            OpenCode code = pinCode == null ? null : OPEN_CODES.get(pinCode);
            int result = CONNECT_FAILED;
            if (code != null && code.deviceId.equals(deviceId) && OPEN_CODES.remove(pinCode, code)) {
                handler.removeCallbacks(code.timeout);
                result = 0;
            }
            Log.i(TAG, "connect " + deviceId + " at " + ip + ": " + result);
            if (callback != null) {
                callback.onResult(deviceId, result);
            }
        }

        @Override
        public void disconnectDevice(String deviceId) {
            Log.i(TAG, "disconnect " + deviceId);
        }

        @Override
        public void genQrCode(String className, long timeout, String extraParam, int size,
                              final IGenQrCallback callback) throws RemoteException {
            if (className == null || className.isEmpty() || timeout <= 0 || callback == null) {
                if (callback != null) {
                    callback.onError(PARAM_ERROR);
                }
                return;
            }
            final String pin = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            final String deviceId = localDeviceId();
            Runnable expire = new Runnable() {
                @Override
                public void run() {
                    OpenCode code = OPEN_CODES.get(pin);
                    if (code != null && code.timeout == this && OPEN_CODES.remove(pin, code)) {
                        try {
                            callback.onPinCodeTimeout();
                        } catch (RemoteException e) {
                            Log.w(TAG, "pin timeout not delivered");
                        }
                    }
                }
            };
            OPEN_CODES.put(pin, new OpenCode(deviceId, expire));
            handler.postDelayed(expire, timeout * 1000);
            callback.onGetQrCodeContent(new Uri.Builder().scheme("ars").authority("connect")
                    .appendQueryParameter("pkg", getPackageName())
                    .appendQueryParameter("cls", className)
                    .appendQueryParameter("dev", deviceId)
                    .appendQueryParameter("ip", LOCAL_IP)
                    .appendQueryParameter("pin", pin)
                    .appendQueryParameter("param", extraParam == null ? "" : extraParam)
                    .build().toString());
        }

        @Override
        public String getLocalDeviceId() {
            return localDeviceId();
        }

        @Override
        public String getVersion() {
            return VERSION;
        }

        @Override
        public int parseQrCode(String content) {
            Uri uri = content == null ? null : Uri.parse(content);
            if (uri == null || !"ars".equals(uri.getScheme()) || !"connect".equals(uri.getAuthority())
                    || uri.getQueryParameter("pkg") == null || uri.getQueryParameter("cls") == null
                    || uri.getQueryParameter("dev") == null || uri.getQueryParameter("pin") == null) {
                Log.w(TAG, "not a connection code: " + content);
                return PARAM_ERROR;
            }
            startActivity(new Intent()
                    .setClassName(uri.getQueryParameter("pkg"), uri.getQueryParameter("cls"))
                    .putExtra("START_EXTRA_PARAMETER", uri.getQueryParameter("param"))
                    .putExtra("CONNECT_DEVICE_ID", uri.getQueryParameter("dev"))
                    .putExtra("CONNECT_DEVICE_IP", uri.getQueryParameter("ip"))
                    .putExtra("CONNECT_PIN_CODE", uri.getQueryParameter("pin"))
                    .putExtra("CONNECT_IS_SAME_HW_ID", false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
