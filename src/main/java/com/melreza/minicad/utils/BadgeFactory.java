package com.melreza.minicad.utils;

import android.content.Context;

import com.melreza.minicad.widget.BadgeView;

/**
 * Makes badges (unread dots) for binding onto views.
 */
public class BadgeFactory {

    /**
     * A round dot; its size, colour and target are set on the returned badge.
     */
    public static BadgeView createCircle(Context context) {
        return new BadgeView(context);
    }
}
