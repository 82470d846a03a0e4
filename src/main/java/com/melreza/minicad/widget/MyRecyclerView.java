/*
 * A RecyclerView whose height is capped at a quarter of the screen height. The cap is computed in
 * every constructor and forced into each measure pass, so lists shorter than the cap wrap their
 * content and longer ones scroll.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melreza.minicad.utils.TDevice;

public class MyRecyclerView extends RecyclerView {
    private int maxHeight;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }

    public MyRecyclerView(Context context) {
        super(context);
        initMaxHeight();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxHeight();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Whatever height spec the parent passes is ignored and replaced with at most maxHeight.
        heightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    private void initMaxHeight() {
        // For example, a screen 1920 pixels high gives a cap of 480 pixels.
        maxHeight = (int) (TDevice.getScreenHeight() / 4);
    }
}
