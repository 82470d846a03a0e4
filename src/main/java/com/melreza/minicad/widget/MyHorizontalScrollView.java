/*
 * Forwards every scroll-position change of a horizontal scroll view to one optional callback. The
 * host registers it through setOnScrollListener. onScrollChanged first lets the base class handle
 * the change and then passes the new and old offsets through unchanged.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * @description: 自定义水平滚动视图,带滚动监听
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Null means no callback, and scrolling still works normally.
     */
    private OnScrollListener onScrollListener = null;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first so its own scroll handling is done before the callback sees
        // the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and passing null stops
     * notifications.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
