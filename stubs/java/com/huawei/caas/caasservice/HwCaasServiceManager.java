// Stand-in for Huawei's CaaS Kit (communication-as-a-service client, com.huawei.caas.caasservice), which Maven
// Central does not serve: connects the app to the CaaS service and lets it go again. As with a bound service, the
// outcome of init reaches the callback later, on the main thread. The service answers every app that asks; it
// keeps one handle per init.
package com.huawei.caas.caasservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HwCaasServiceManager {

    /** retCode of initFail: no context to connect from. */
    public static final int ERROR_PARAM = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HwCaasHandler handler;

    private HwCaasServiceManager() {
    }

    /** Starts connecting on behalf of context's app; callBack hears the outcome. */
    public static HwCaasServiceManager init(final Context context, final HwCaasServiceCallBack callBack) {
        final HwCaasServiceManager manager = new HwCaasServiceManager();
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    callBack.initFail(ERROR_PARAM);
                    return;
                }
                synchronized (manager) {
                    manager.handler = new HwCaasHandler(context.getPackageName());
                }
                Log.i(HwCaasHandler.TAG, context.getPackageName() + " connected");
                callBack.initSuccess(manager.handler);
            }
        });
        return manager;
    }

    /** Disconnects: the handle given to initSuccess takes no more events. */
    public synchronized void release() {
        mainHandler.removeCallbacksAndMessages(null);
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }
}
