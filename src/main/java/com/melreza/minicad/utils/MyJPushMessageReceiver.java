/*
 * Subclasses the JPush message receiver without overrides, so the base behaviour applies
 * unchanged.
 */
package com.melreza.minicad.utils;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
}
