package com.melreza.minicad.utils;

import android.app.Activity;

import java.io.File;

/**
 * Sends a file to another app through the system share sheet.
 */
public class FileShareUtils {

    public static void share(Activity activity, File file) {
        ShareManager.shareFile(activity, file);
    }
}
