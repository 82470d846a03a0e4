/*
 * Paints a filled rectangle anchored at the view's top-left corner, whose size and colour can be
 * changed at runtime. init sets a default of 90×150 dp in the normal colour. setMeasure resizes
 * the rectangle and updatePaint switches between the normal and active colours, and both
 * invalidate so onDraw repaints.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melreza.minicad.R;

public class MeasureView extends View {

    private int width, height;
    private Rect rect;
    private Paint paint;

    /**
     * Like the other two constructors, this one calls init.
     */
    public MeasureView(Context context) {
        super(context);
        init();
    }

    public MeasureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Defaults are given in dp and converted to pixels. On a 480 dpi display this is 270×450
        // pixels.
        width = (int) dpToPixel(90);
        height = (int) dpToPixel(150);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.measure));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values are taken as pixels and only truncated, with no dp conversion. For example, 120.9
     * becomes 120.
     */
    public void setMeasure(double width1, double height1) {
        width = (int) width1;
        height = (int) height1;
        invalidate();
    }

    /**
     * true selects the measure colour and false selects measure_active. The same paint object is
     * reused.
     */
    public void updatePaint(boolean isNormal) {
        if (isNormal) {
            paint.setColor(getResources().getColor(R.color.measure));
        } else {
            paint.setColor(getResources().getColor(R.color.measure_active));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle always starts at (0,0) and is rebuilt on each draw from the current width
        // and height.
        rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, paint);
    }

    public DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public float dpToPixel(float dp) {
        DisplayMetrics dm = getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale. For example, 320 dpi gives a
        // factor of 2, so 10 dp becomes 20 px.
        float px = dp * (dm.densityDpi / 160f);
        return px;
    }
}
