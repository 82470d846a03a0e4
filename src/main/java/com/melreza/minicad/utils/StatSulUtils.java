package com.melreza.minicad.utils;

import android.os.SystemClock;

/**
 * Start of the usage statistics for one run of the app. MainActivity calls start() as it opens;
 * TJService then reports the counters collected in the "stat" preferences together with the
 * time the app has been in use since then.
 */
public class StatSulUtils {

    private static long sStartTime;

    /**
     * Marks the start of this run (only the first call counts).
     */
    public static void start() {
        if (sStartTime == 0) {
            sStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Seconds since start(), 0 before it.
     */
    public static long getDuration() {
        if (sStartTime == 0) return 0;
        return (SystemClock.elapsedRealtime() - sStartTime) / 1000;
    }
}
