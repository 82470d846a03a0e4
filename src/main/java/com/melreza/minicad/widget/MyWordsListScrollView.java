/*
 * A scroll view whose height is capped at 400 dp, whatever height the parent offers.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyWordsListScrollView extends ScrollView
{
    // 允许的最大高度，400dp
    private int maxHeight;
    public MyWordsListScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initMaxHeight();
    }
    public MyWordsListScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMaxHeight();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        /**
         * 设置最大的高度
         */
        TLog.e("scroll",heightMeasureSpec+" height");
        // Replaces the parent's spec with AT_MOST maxHeight, so the view may be shorter but never
        // taller.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        TLog.e("scroll",heightMeasureSpec+" height");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    private void initMaxHeight()
    {
        // On a density-2 screen this gives 800 px.
        float scale = getResources().getDisplayMetrics().density;
        maxHeight = (int) (400.0f * scale);
    }
}
