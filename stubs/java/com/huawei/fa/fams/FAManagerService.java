// Stand-in for Huawei's FA manager system service (package com.huawei.fa.fams, class FAManagerService), which is
// part of the phone's system and not served anywhere: the service AppRouter binds to. It answers over the
// IFAManager binder. queryInfo makes the content of a QR code that asks to start an app's screen with an extra
// parameter, and hands it back through the callback's onError (the channel AppRouter reads it from); it stays
// valid for the given number of seconds. registerMigrateCallback reads such a content, as a device that scanned the
// code, and starts the named screen with the parameter as START_EXTRA_PARAMETER; the callback, if any, hears of it
// (a content that is not such a code, or has run out, is only logged). Under Robolectric a test binds it as the
// host would, with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
package com.huawei.fa.fams;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.fa.migrate.IFAManager;
import com.huawei.fa.migrate.IMigrateCallback;

public class FAManagerService extends Service {

    private static final String TAG = "FAManagerService";

    private final IFAManager.FAManagerStub binder = new IFAManager.FAManagerStub() {
        @Override
        public void queryInfo(String deviceId, String className, String timeout, String extraParam,
                              IMigrateCallback callback) throws RemoteException {
            long seconds;
            try {
                seconds = Long.parseLong(timeout);
            } catch (NumberFormatException e) {
                seconds = -1;
            }
            if (className == null || className.isEmpty() || seconds <= 0) {
                Log.w(TAG, "queryInfo refused: class " + className + ", timeout " + timeout);
                return;
            }
            String content = new Uri.Builder().scheme("fa").authority("migrate")
                    .appendQueryParameter("pkg", getPackageName())
                    .appendQueryParameter("cls", className)
                    .appendQueryParameter("exp", String.valueOf(System.currentTimeMillis() + seconds * 1000))
                    .appendQueryParameter("param", extraParam == null ? "" : extraParam)
                    .build().toString();
            if (callback != null) {
                callback.onError(content);
            }
        }

        @Override
        public void registerMigrateCallback(String content, IMigrateCallback callback) throws RemoteException {
            Uri uri = content == null ? null : Uri.parse(content);
            String pkg = uri == null ? null : uri.getQueryParameter("pkg");
            String cls = uri == null ? null : uri.getQueryParameter("cls");
            long expiry;
            try {
                expiry = Long.parseLong(uri == null ? "" : uri.getQueryParameter("exp"));
            } catch (NumberFormatException e) {
                expiry = 0;
            }
            if (!"fa".equals(uri == null ? null : uri.getScheme()) || pkg == null || cls == null
                    || expiry < System.currentTimeMillis()) {
                Log.w(TAG, "not a valid FA code: " + content);
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("START_EXTRA_PARAMETER", uri.getQueryParameter("param"));
            startActivity(new Intent().setClassName(pkg, cls).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (callback != null) {
                callback.onResult(cls, extras);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
