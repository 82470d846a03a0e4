/*
 * Subclasses JPush's JCommonService with no overrides, inheriting all of its behaviour.
 */
package com.melreza.minicad.utils;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
