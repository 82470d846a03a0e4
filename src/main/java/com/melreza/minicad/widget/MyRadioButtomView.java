/*
 * A radio button that trims the font's extra space above the first line and below the last line.
 * It measures normally, then compares the font metrics with the actual glyph bounds of those lines
 * and shrinks the padding and measured height to match. After a text change, it measures once more
 * so the new padding is used.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

public class MyRadioButtomView extends RadioButton {

    /**
     * Set by setText and cleared before the extra measure, so the nested onMeasure does not
     * measure again.
     */
    private boolean refreshMeasure = false;

    public MyRadioButtomView(Context context) {
        super(context);
    }

    public MyRadioButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        removeSpace(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        refreshMeasure = true;
    }

    /**
     * Relies on getLayout already existing and on at least one line, since the first and last line
     * texts are read.
     */
    private void removeSpace(int widthMeasureSpec, int heightMeasureSpec) {
        String[] linesText = getLinesText();
        TextPaint paint = getPaint();

        Rect r = new Rect();
        String str = linesText[0];
        paint.getTextBounds(str, 0, str.length(), r);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        paint.getFontMetricsInt(fm);
        // fm.top and r.top are both above the baseline and therefore negative. Their difference is
        // the gap between the font's highest point and the tallest real glyph on the first line.
        int paddingTop = fm.top - r.top;
        setPadding(getLeftPaddingOffset(), paddingTop + getTopPaddingOffset(),
                getRightPaddingOffset(), getBottomPaddingOffset());
        str = linesText[linesText.length - 1];
        paint.getTextBounds(str, 0, str.length(), r);
        // Bottom gap between the font's lowest point and the lowest glyph on the last line,
        // subtracted from the measured height.
        int paddingBottom = fm.bottom - r.bottom;
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - paddingBottom);
        if(refreshMeasure) {
            refreshMeasure = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Splits the text at each layout line end, so every line keeps its trailing space or newline.
     */
    private String[] getLinesText() {
        int count = getLineCount();
        String[] lines = new String[count];
        int pos = 0;
        String text = getText().toString();
        Layout layout = getLayout();
        int start = 0;
        for(pos = 0; pos < getLineCount(); pos++){
            int end = layout.getLineEnd(pos);
            lines[pos] = text.substring(start, end);
            start = end;
        }
        return lines;
    }
}
