/*
 * Dispatches handler messages by code (101, 102 or 103) to one of three static access methods,
 * passing the captured owner and the message's Bundle payload; any other code is ignored.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class p extends Handler {
    final o a;

    p(o updater) {
        this.a = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cast before the switch, so a non-Bundle payload throws even for ignored codes.
        Bundle result = (Bundle) msg.obj;
        switch (msg.what) {
            case 101:
                o.access$19500(this.a, result);
                return;
            case 102:
                o.access$21400(this.a, result);
                return;
            case 103:
                o.access$21500(this.a, result);
                return;
            default:
                return;
        }
    }
}
