/*
 * Holds permission name strings in a nested class, shaped like the platform's Manifest.permission
 * constants.
 */
package com.melreza.minicad;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melsalio.permission.JPUSH_MESSAGE";
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.melreza.minicad.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
