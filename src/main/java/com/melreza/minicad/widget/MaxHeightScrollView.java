/*
 * Limits the scroll view's height to the screen height minus 400 dp, letting content shorter than
 * that shrink the view. The limit is computed once at construction and applied on every measure
 * pass.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.melreza.minicad.utils.TDevice;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxHeight();

    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TLog.e("scroll", heightMeasureSpec + " height");
        // The parent's height spec is replaced outright, so the view is at most maxHeight tall
        // whatever room the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST);
        TLog.e("scroll", heightMeasureSpec + " height");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initMaxHeight() {
        float rate = getResources().getDisplayMetrics().density;
        // For example, a 1920-pixel-high screen at density 2.0 gives 1920 − 800 = 1120 pixels.
        maxHeight = (int) (TDevice.getScreenHeight() - 400 * rate);
    }
}
