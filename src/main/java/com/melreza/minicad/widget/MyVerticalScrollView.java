/*
 * A ScrollView whose height is capped at 50 dp, converted to pixels once at construction from the
 * display density. It then passes that cap into every measure pass in place of the parent's height
 * constraint.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;


public class MyVerticalScrollView extends ScrollView {

    private int maxHeight;

    public MyVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxHeight();
    }

    public MyVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TLog.e("scroll", heightMeasureSpec + " height");
        // The parent's height spec is replaced entirely, so even an EXACTLY or larger AT_MOST
        // request yields at most maxHeight pixels.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        TLog.e("scroll", heightMeasureSpec + " height");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化 最大高度
     */
    private void initMaxHeight(){
        //返回此显示器的密度，用来作为衡量dp的标准的一个尺寸
        float scale  = getResources().getDisplayMetrics().density ;
        // For example, density 1.33 gives 66.5, and the int cast truncates it to 66 px.
        maxHeight = (int) (50.0F * scale);
    }
}
