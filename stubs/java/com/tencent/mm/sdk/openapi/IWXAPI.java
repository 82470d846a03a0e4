// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), which Maven Central does not serve.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Reads a WeChat answer from intent and hands it to handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
