// Stand-in for the HMS update SDK's class com.huawei.hms.update.e.o, which Maven Central does not serve: the
// updater that its message handler p hands the result Bundle of messages 101, 102 and 103 to, through the three
// static entry points p calls. There is no HMS update service here, so no such message is sent; a result that
// does arrive is written to the log.
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.util.Log;

public class o {

    private static final String TAG = "HMSUpdate";

    static void access$19500(o updater, Bundle result) {
        Log.i(TAG, "update result 101: " + result);
    }

    static void access$21400(o updater, Bundle result) {
        Log.i(TAG, "update result 102: " + result);
    }

    static void access$21500(o updater, Bundle result) {
        Log.i(TAG, "update result 103: " + result);
    }
}
