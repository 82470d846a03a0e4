/*
 * Draws only the magnifier's frame: a white rounded border inset to the view's edges and a short
 * red cross at the centre. All sizes are given in dp and scaled by the screen density once in
 * init.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 矩形放大镜框
 * The frame of the rectangular magnifier shown over the drawing while a point is picked: a
 * rounded border with a cross hair marking the picked point at its centre.
 */
public class MagnifierView extends View {

    private Paint framePaint;
    private Paint crossPaint;
    private RectF rect = new RectF();
    private float corner;
    private float crossHalf;

    public MagnifierView(Context context) {
        this(context, null);
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes are in dp. At density 3 the corner radius is 18 px, each arm of the cross 24 px and
     * the border 6 px wide.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        corner = 6 * density;
        crossHalf = 8 * density;

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(1 * density);
        crossPaint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认 100dp 见方
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size from the parent, caps the 100dp default at an at-most
        // limit, and uses the default when the size is unspecified.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the rect is inset by half the stroke width to keep
        // the whole border inside the view; with a 6 px stroke the rect runs from 3 to width - 3.
        float half = framePaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, corner, corner, framePaint);
        // The cross is centred in the view, whatever its measured size.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - crossHalf, cy, cx + crossHalf, cy, crossPaint);
        canvas.drawLine(cx, cy - crossHalf, cx, cy + crossHalf, crossPaint);
    }
}
