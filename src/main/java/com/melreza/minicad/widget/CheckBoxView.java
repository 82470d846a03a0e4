package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 框选控件
 * While shown it takes the finger and draws the selection box from the touch-down point to the
 * finger. Dragged to the right it is a window box (blue fill, solid border); dragged to the left a
 * crossing box (green fill, dashed border), as FrameView and FreeSelectView colour them. The box
 * goes away when the finger lifts.
 */
public class CheckBoxView extends View {

    private Paint fillPaint;
    private Paint solidPaint;
    private Paint dashPaint;
    private RectF rect = new RectF();
    private float startX, startY;
    private boolean drawing = false;
    // 1 向右，-1 向左
    private int dir = 1;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setColor(Color.WHITE);
        solidPaint.setStrokeWidth(2);

        dashPaint = new Paint(solidPaint);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                rect.set(startX, startY, startX, startY);
                dir = 1;
                drawing = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                dir = x >= startX ? 1 : -1;
                rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawing) {
            return;
        }
        // setColor resets alpha, so alpha 90 is applied after it.
        fillPaint.setColor(dir == 1 ? Color.rgb(96, 140, 237) : Color.rgb(52, 199, 89));
        fillPaint.setAlpha(90);
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, dir == 1 ? solidPaint : dashPaint);
    }
}
