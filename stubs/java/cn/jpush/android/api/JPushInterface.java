// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which Maven Central does not
// serve: there is no push server here, so it keeps the app's alias (in SharedPreferences) and delivers nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "cn.jpush.android.alias";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_SEQUENCE = "sequence";

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init, alias=" + getStoredAlias(context));
        }
    }

    /** Binds this device to alias (sequence tells the caller's operations apart). */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).putInt(KEY_SEQUENCE, sequence).apply();
        if (debugMode) {
            Log.d(TAG, "setAlias #" + sequence + " " + alias + (initialized ? "" : " (before init)"));
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).putInt(KEY_SEQUENCE, sequence).apply();
        if (debugMode) {
            Log.d(TAG, "deleteAlias #" + sequence);
        }
    }

    static String getStoredAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
