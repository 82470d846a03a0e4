/*
 * Draws one translucent filled rectangle with a light gray outline: a blue fill and solid outline
 * when the flag is set, a green fill and dashed outline otherwise. setRect sets the rectangle and
 * flag together and redraws; until it is called the rectangle is empty.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class FrameView  extends View{

    private Paint bPaint=null;//实线边框
    private Paint dPaint=null;//虚线边框
    private Paint mPaint=null;//矩形区域填充
    /**
     * Stroke width in raw pixels, not scaled by density.
     */
    private int StrokeWidth=1;
    private Rect rect = new Rect(0, 0, 0, 0);//矩形区域
    private boolean flag=false;//是否为合并区域
    PathEffect pathEffect ;
    public FrameView(Context context) {
        super(context);
        init();
    }

    public FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
         init();
    }

    public FrameView(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0 so that init runs only once.
        this(context, attrs,0);
    }

    /**初始化
     */
    private void init(){
        // Dash pattern in pixels: 20 on, 15 off, 10 on, 5 off, repeating.
        pathEffect = new DashPathEffect(new float[]{20f, 15f, 10f, 5f}, 0);
        bPaint=new Paint();
        bPaint.setColor(Color.rgb(222,222,222));
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(StrokeWidth);
        dPaint =new Paint();
        dPaint.setColor(Color.rgb(222,222,222));
        dPaint.setAntiAlias(true);
        dPaint.setStyle(Paint.Style.STROKE);
        dPaint.setStrokeWidth(StrokeWidth);
        dPaint.setPathEffect(pathEffect);
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(96,140, 237));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // An alpha of 90 out of 255 leaves the fill about 35% opaque.
        mPaint.setAlpha(90);
    }

    public void setRect(Rect rect,boolean flag)//矩形区域的边界和是否为合并区域
    {
        this.flag=flag;
        // Keeps the caller's Rect object itself, so later edits to it show after the next
        // invalidate.
        this.rect=rect;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(flag)
        {
            // setColor also resets alpha to fully opaque, so alpha must be set again after it; the
            // fill is drawn before the outline so the outline stays on top.
            mPaint.setColor(Color.rgb(96,140, 237));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAlpha(90);
            canvas.drawRect(rect, mPaint);
            canvas.drawRect(rect,bPaint);// 绘制矩形
        }
        else
        {   mPaint.setColor(Color.rgb(52,199, 89));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAlpha(90);
            canvas.drawRect(rect, mPaint);
            canvas.drawRect(rect, dPaint);
        }

    }


}
