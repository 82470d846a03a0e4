/*
 * Draws a grey ring and a 90 degree blue arc whose start angle comes from the uptime clock. It
 * redraws itself every animation frame while visible, so the arc keeps turning without any timer
 * or animator.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度
 * Shown while a drawing opens and hidden when it is rendered. The engine reports no progress, so
 * the coloured arc runs round the grey ring for as long as the view is shown.
 */
public class TasksCompletedView extends View {

    // 一圈所用时间（毫秒）
    private static final long ROUND_TIME = 1200;
    // 圆弧所占角度
    private static final float SWEEP_ANGLE = 90f;

    private Paint mRingPaint;
    private Paint mArcPaint;
    private RectF mOval = new RectF();
    private float mStrokeWidth;

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasksCompletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both paints share the 4dp stroke, so the arc covers the ring exactly.
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(Color.rgb(222, 222, 222));

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.rgb(47, 123, 245));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认 48dp 见方
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size from the parent, caps the 48dp default at an at-most
        // limit, and uses the default when the size is unspecified.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke is taken off so the stroke stays inside the padded area: a 96 px view
        // with an 8 px stroke gives radius 44. A radius of 0 or less draws nothing and also
        // requests no further frame.
        float radius = Math.min(w, h) / 2f - mStrokeWidth / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // The arc makes one clockwise turn per 1200 ms: at 0 ms it starts at -90 degrees (the
        // top), and at 300 ms at 0 (three o'clock).
        float start = (SystemClock.uptimeMillis() % ROUND_TIME) * 360f / ROUND_TIME - 90f;
        canvas.drawArc(mOval, start, SWEEP_ANGLE, false, mArcPaint);
        // Requesting the next frame from onDraw keeps the loop going; once the view itself is no
        // longer VISIBLE, no further frame is requested.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
