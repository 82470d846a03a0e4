/*
 * A linear layout that takes over any touch that lands on a direct TextView child. It intercepts
 * the event so the layout handles it instead of that child. Touches elsewhere reach the children
 * as usual.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PassThroughLinearLayout extends LinearLayout {

    public PassThroughLinearLayout(Context context) {
        super(context);
    }

    public PassThroughLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassThroughLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only direct children are checked; TextView subclasses such as buttons count too.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof TextView){
                // 子控件位置为屏幕坐标，触点也取屏幕坐标
                if (isViewUnder(child, (int) ev.getRawX(), (int) ev.getRawY()))
                    return true;
            }
        }
        return false;
    }

    private boolean isViewUnder(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewLeft = location[0], viewTop = location[1];

        // Bounds are half-open, so a touch on the right or bottom edge pixel is outside.
        return x >= viewLeft && x < (viewLeft + view.getWidth()) &&
                y >= viewTop && y < (viewTop + view.getHeight());
    }
}
