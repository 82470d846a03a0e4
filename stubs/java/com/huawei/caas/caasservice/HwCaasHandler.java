// Stand-in for Huawei's CaaS Kit (communication-as-a-service client, com.huawei.caas.caasservice), which Maven
// Central does not serve: the app's handle on the CaaS service. The app tells the service through it whether its
// call screen is in front (SHOW) or not (HIDE), so the service shows or hides its call window over it. There is no
// call service here: the handle keeps that state for the app and writes each change to the log.
package com.huawei.caas.caasservice;

import android.util.Log;

public class HwCaasHandler {

    /** The host screen is in front: the call window may be shown over it. */
    public static final int SHOW = 1;
    /** The host screen has left the front: the call window is hidden. */
    public static final int HIDE = 2;

    static final String TAG = "HwCaasService";

    private final String packageName;
    private boolean shown;
    private boolean released;

    HwCaasHandler(String packageName) {
        this.packageName = packageName;
    }

    /** Hands an event (SHOW or HIDE) to the service; false for an unknown event or a released handle. */
    public synchronized boolean sendEventToCaasService(int event) {
        if (released || (event != SHOW && event != HIDE)) {
            Log.w(TAG, packageName + " event " + event + " refused");
            return false;
        }
        shown = event == SHOW;
        Log.i(TAG, packageName + (shown ? " show" : " hide"));
        return true;
    }

    synchronized void release() {
        if (shown) {
            shown = false;
            Log.i(TAG, packageName + " hide");
        }
        released = true;
        Log.i(TAG, packageName + " released");
    }
}
