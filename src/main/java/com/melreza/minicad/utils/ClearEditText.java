/*
 * Adds a clear icon to an edit field and keeps it in step with focus and text. The focus listener
 * and a text watcher both call setClearIconVisible, which adds or removes the icon as the right
 * compound drawable; onTouchEvent empties the field when a finger lifts inside the icon's band.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreza.minicad.R;

/**
 * An input field with a clear button at its right end. The button shows while the field has focus
 * and holds text; a tap on it empties the field. A drawableRight set in the layout is used as the
 * button, otherwise icon_edit_clear.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * Kept even while the icon is hidden, because hiding removes it from the compound drawables.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors focus so that text set while the field is unfocused does not show the icon.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right one (left, top, right, bottom).
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_edit_clear);
        }
        // The icon is a square 1.2 times the text size; for example, 40px text gives 48px.
        // setCompoundDrawables uses these bounds as they are.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The field's text as a String.
     */
    public String getTextString() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon shows, so a tap where a hidden icon
        // would be does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Only the x position is checked. Example: width 400, paddingRight 20 and icon 48 make
            // x between 332 and 400 clear the field.
            boolean touchable = event.getX() > right - mClearDrawable.getBounds().width()
                    && event.getX() < getWidth();
            if (touchable) {
                setText("");
            }
        }
        // The event is still passed on, so normal cursor and focus handling goes on.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // The icon shows only while the field has focus and holds text.
        setClearIconVisible(hasFocus && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
