/*
 * A view that fills a rectangle anchored at its top-left corner, with a size set in pixels by
 * callers and a colour switched between two resources. It starts at 90 × 150 dp, converted with
 * the display's density.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melreza.minicad.R;

public class RulerMeasureView extends View {

    private int width;
    private int height;
    private Paint paint;
    private Rect rect;

    public RulerMeasureView(Context context) {
        super(context);
        init();
    }

    public RulerMeasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerMeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        width = (int) dpToPixel(90);
        height = (int) dpToPixel(150);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.measure));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The doubles are cast, so fractions are truncated toward zero (120.9 becomes 120). The view's
     * own size is not changed, only the drawn rectangle.
     */
    public void setMeasure(double width,double height){
        this.width = (int)width;
        this.height = (int)height;
        invalidate();
    }

    /**
     * Passing true switches to the active colour resource and false switches back to the normal
     * one.
     */
    public void updatePaint(boolean active){
        if(!active)
            paint.setColor(getResources().getColor(R.color.measure));
        else
            paint.setColor(getResources().getColor(R.color.measure_active));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle may extend past the view's bounds, where it is clipped.
        rect = new Rect(0,0,width,height);
        canvas.drawRect(rect,paint);
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;

    }

    /**
     * densityDpi / 160 is the scale factor; at 480 dpi that is 3, so 90 dp becomes 270 px.
     */
    public float dpToPixel(float dp) {
        DisplayMetrics metrics = getDisplayMetrics();
        float pixel = dp * (metrics.densityDpi / 160f) ;
        return pixel;
    }
}
