// Stand-in for the JPush Android client (cn.jpush.android.service.JPushMessageReceiver), which Maven Central does
// not serve: the broadcast receiver the app subclasses for the push SDK's callbacks. No push server exists here,
// so no callback intent ever arrives; whatever is broadcast to it is only logged.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("JPushMessageReceiver", "unhandled " + (intent == null ? null : intent.getAction()));
    }
}
