/*
 * Shows a measurement string and fills a rectangle over the top-left corner. drawText picks the
 * font size from accuracy, updateResult picks the text color and setMeasure sets the rectangle
 * size. Each of these stores a value and calls invalidate, and onDraw then reads the stored
 * fields. Sizes are converted with dpToPixel and PixelTodp, which scale by densityDpi / 160.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melreza.minicad.R;

/**
 * 测量结果
 */
public class ResultView extends View {
    private Context context;

    private Paint paint;

    /**
     * Rectangle size in pixels; init sets 90 x 30 dp and setMeasure replaces it.
     */
    private int width, height;
    private Paint _paint;//画边线框
    private Rect rect;
    private String result = "";
    private int accuracy = 0;
    private DisplayMetrics metrics = null;

    public ResultView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public ResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ResultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    public void init() {
        // With densityDpi 480 the factor is 3, so the width is 270 px and the height is 90 px.
        width = (int) dpToPixel(90);
        height = (int) dpToPixel(30);

        // Kept for scaledDensity, which calculateTextWidth multiplies into the font size.
        metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        _paint = new Paint();
        _paint.setColor(getResources().getColor(R.color.transparent));// 矩形框颜色
        _paint.setStyle(Paint.Style.FILL);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
    }

    public void updateResult(boolean isWhite){
        if (isWhite) {
            paint.setColor(getResources().getColor(R.color.white));
        } else {
            paint.setColor(getResources().getColor(R.color.darkblack));
        }
        invalidate();
    }

    public void setMeasure(double x1, double y1){
        // Both values are truncated toward zero, so 120.9 becomes 120 px.
        width = (int) x1;
        height =(int)y1;
        invalidate();
    }

    public void drawText(String text, int accuracy){
        result = text;
        this.accuracy = accuracy;

        // Accuracy 0 to 4 maps to 20, 18, 16, 14 and 12 dp. Any other value keeps the previous
        // size, and before the first call mFontSize is 0.
        if (this.accuracy == 0) {
            mFontSize = dpToPixel(20);
        } else if (this.accuracy == 1) {
            mFontSize = dpToPixel(18);
        } else if (this.accuracy == 2) {
            mFontSize = dpToPixel(16);
        } else if (this.accuracy == 3) {
            mFontSize = dpToPixel(14);
        } else if (this.accuracy == 4) {
            mFontSize = dpToPixel(12);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private float mFontSize ;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(mFontSize);
        // The measured width goes through PixelTodp, and half of it is taken from 45 dp, which is
        // half the default 90 dp width, to center the string.
        float width_ = PixelTodp(calculateTextWidth(result));
        float height_ = PixelTodp(calculateTextHeight(result));
        canvas.drawText(result, dpToPixel(45) - width_ /2, height_ +dpToPixel(15), paint);

        // The rectangle is drawn after the text, so wherever they overlap it covers the text.
        rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, _paint);
    }

    /**
     * 文本宽度
     * @param text
     * @return .
     */
    private float calculateTextWidth(String text){
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mFontSize*metrics.scaledDensity);
        float width = textPaint.measureText(text);
        return width;
    }

    /**
     * 文本高度
     * @param text
     * @return .
     */
    private float calculateTextHeight(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }
        // Uses the font of paint, whose size onDraw sets just before this call; the text only
        // matters for the empty check.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent;
        return height;
    }

    public float PixelTodp(float px){
        // This is the inverse of dpToPixel: at 480 dpi, 270 px gives 90.
        return px/(getDisplayMetrics().densityDpi/160f);
    }


    public  DisplayMetrics getDisplayMetrics() {
        // Reads fresh metrics from the default display on every call, separate from the copy that
        // init keeps.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }


    public  float dpToPixel(float dp) {
        float px = dp * (getDisplayMetrics().densityDpi / 160f);
        return px;
    }

}
