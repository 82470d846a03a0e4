// Stand-in for the JPush Android client (cn.jpush.android.service.JCommonService), which Maven Central does not
// serve: the service the app subclasses so the push SDK can run in its process. Nothing binds to it here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
