package com.melreza.minicad.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the application once init has run.
 */
public class AppUtils {

    private static Application sApp;

    public static void init(Application application) {
        sApp = application;
    }

    private static DisplayMetrics metrics() {
        return sApp.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
