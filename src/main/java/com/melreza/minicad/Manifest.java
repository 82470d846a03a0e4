package com.melreza.minicad;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melsalio.permission.JPUSH_MESSAGE";
    }
}
