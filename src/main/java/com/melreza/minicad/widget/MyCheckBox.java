/*
 * A check box that shifts its left compound drawable so that, when gravity is exactly
 * Gravity.CENTER, the icon and text sit together as one centred group.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;

public class MyCheckBox extends AppCompatCheckBox {
    public MyCheckBox(Context context) {
        super(context);
    }
    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bounds are set after super.onDraw has already drawn the drawable, so the new position is
     * used on the following draw.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawables = getCompoundDrawables()[0];//获取drawableLeft
        if (drawables == null) {
            return;
        }
        int dleft = 0;//left偏移量
        // Only the combined CENTER value matches; CENTER_VERTICAL or CENTER_HORIZONTAL on its own
        // leaves the offset at 0. For example, width 300, icon 40 and text 100 give an offset of
        // (300 − 40 − 100) / 2 = 80.
        if (getGravity() == Gravity.CENTER) {//如果有居中
            dleft = (int) (getWidth() -  drawables.getIntrinsicWidth() - getPaint().measureText(getText().toString()))/ 2;//left偏移量等于 （视图宽度 - 图片宽度 - 文字宽度）／ 2
        }
        drawables.setBounds(dleft, 0, drawables.getIntrinsicWidth() + dleft,drawables.getIntrinsicHeight());//left + 图片宽度，top + 图片高度
    }
}
