package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞、收藏时的 "+1" 动画
 * A small popup over the anchor view holding a text or an image. It rises DISTANCE px and fades
 * out in DURATION ms, then closes itself.
 */
public class GoodView extends PopupWindow implements IGoodView {

    private TextView mContent;
    private AnimationSet mAnimationSet;

    public GoodView(Context context) {
        super(context);
        mContent = new TextView(context);
        mContent.setIncludeFontPadding(false);
        mContent.setGravity(Gravity.CENTER);
        mContent.setText(TEXT);
        mContent.setTextColor(TEXT_COLOR);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        // The content sits at the bottom of the popup; the space above it is the rise.
        FrameLayout root = new FrameLayout(context);
        root.addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the drawable instead of text on the next show().
     */
    public void setImage(Drawable drawable) {
        mContent.setText("");
        mContent.setBackgroundDrawable(drawable);
        int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            mContent.setWidth(w);
            mContent.setHeight(h);
        }
    }

    /**
     * @param text      the text that rises, e.g. "+1"
     * @param textColor ARGB colour
     * @param textSize  size in sp
     */
    public void setTextInfo(String text, int textColor, int textSize) {
        mContent.setBackgroundDrawable(null);
        mContent.setText(text);
        mContent.setTextColor(textColor);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Width and height follow the text again.
        mContent.setMinWidth(0);
        mContent.setMaxWidth(Integer.MAX_VALUE);
        mContent.setMinHeight(0);
        mContent.setMaxHeight(Integer.MAX_VALUE);
    }

    /**
     * Pops the content up from the top centre of v.
     */
    public void show(View v) {
        if (!isShowing()) {
            mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = mContent.getMeasuredWidth();
            int h = mContent.getMeasuredHeight();
            // Room above the content for the rise.
            setWidth(w);
            setHeight(h + DISTANCE);
            int offsetX = (v.getWidth() - w) / 2;
            int offsetY = -v.getHeight() - getHeight();
            showAsDropDown(v, offsetX, offsetY);
            if (mAnimationSet == null) {
                mAnimationSet = createAnimation();
            }
            mContent.clearAnimation();
            mContent.startAnimation(mAnimationSet);
        }
    }

    private AnimationSet createAnimation() {
        AnimationSet set = new AnimationSet(true);
        // The content starts at the bottom of the popup (on the anchor's top edge) and rises.
        TranslateAnimation translate = new TranslateAnimation(0, 0, -FROM_Y_DELTA, -TO_Y_DELTA);
        AlphaAnimation alpha = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowing()) {
                    // Dismissed after the frame so the last alpha frame is not cut.
                    mContent.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
