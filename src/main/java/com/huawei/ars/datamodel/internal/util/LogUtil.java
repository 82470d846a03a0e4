/*
 * Writes every log line under one fixed Android tag and folds the caller's tag into the message as
 * prefix + tag + ":" + msg. One logcat filter on that tag then shows all of the library's output.
 */
package com.huawei.ars.datamodel.internal.util;

import android.util.Log;

public final class LogUtil {
    private static String tagPrefix = "";
    private static String defaultTag = "DataModel";

    public static void debug(String tag, String msg) {
        Log.d(defaultTag, tagPrefix + tag + ":" + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(defaultTag, tagPrefix + tag + ":" + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(defaultTag, tagPrefix + tag + ":" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(defaultTag, tagPrefix + tag + ":" + msg);
    }

    /**
     * Same format as error, with the throwable's stack trace added by Log.e.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(defaultTag, tagPrefix + tag + ":" + msg, tr);
    }
}
