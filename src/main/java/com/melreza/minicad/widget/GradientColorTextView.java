/*
 * A TextView that paints its text itself, as a single centred string filled with a horizontal
 * two-colour gradient across the view's width. Because super.onDraw is never called, the normal
 * TextView drawing is replaced completely.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView extends TextView {

    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();
    // 渐变色颜色数组
    private int[] gradient = new int[]{0xffE9DED2, 0xffD6BF9E};

    public GradientColorTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes into the array in place; the shader is rebuilt on every draw, so invalidate is enough
     * to apply the new colours.
     */
    public void setColor(int color1, int color2){
        gradient[0] = color1;
        gradient[1] = color2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        // 获取要绘制的文字长度，存入mTextBound
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // The gradient runs from x = 0 to the full measured width, so the colours span the view
        // rather than only the text.
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                gradient, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        // 居中绘制文字
        canvas.drawText(mTipText, getMeasuredWidth()
                / 2 - mTextBound.width() / 2, getMeasuredHeight() / 2
                + mTextBound.height() / 2, mPaint);
    }
}
