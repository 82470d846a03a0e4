package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 角标（小红点）
 * A filled oval (a circle when width equals height) bound onto another view. The setters return
 * the badge so they can be chained; setBindView puts it on screen and removebindView takes it off.
 */
public class BadgeView extends View {

    private Paint mPaint;
    private RectF mRect = new RectF();
    // 尺寸（像素）
    private int mBadgeWidth;
    private int mBadgeHeight;
    // The view wrapped by a FrameLayout when the target is not a ViewGroup.
    private View mWrappedTarget;

    public BadgeView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        mBadgeWidth = dp2px(8);
        mBadgeHeight = dp2px(8);
    }

    /**
     * @param width in dp
     */
    public BadgeView setWidth(int width) {
        mBadgeWidth = dp2px(width);
        applySize();
        return this;
    }

    /**
     * @param height in dp
     */
    public BadgeView setHeight(int height) {
        mBadgeHeight = dp2px(height);
        applySize();
        return this;
    }

    public BadgeView setBadgeBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * A ViewGroup target gets the badge as its child, replacing a badge bound to it before. Any
     * other view is wrapped in a FrameLayout with the badge at its top-right corner.
     */
    public BadgeView setBindView(View target) {
        removebindView();
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (group.getChildAt(i) instanceof BadgeView) {
                    group.removeViewAt(i);
                }
            }
            ViewGroup.LayoutParams lp;
            if (group instanceof LinearLayout) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mBadgeWidth, mBadgeHeight);
                llp.gravity = Gravity.CENTER;
                lp = llp;
            } else if (group instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(mBadgeWidth, mBadgeHeight, Gravity.TOP | Gravity.RIGHT);
            } else {
                lp = new ViewGroup.LayoutParams(mBadgeWidth, mBadgeHeight);
            }
            group.addView(this, lp);
        } else if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapper.addView(this, new FrameLayout.LayoutParams(mBadgeWidth, mBadgeHeight, Gravity.TOP | Gravity.RIGHT));
            parent.addView(wrapper, index, targetLp);
            mWrappedTarget = target;
        }
        return this;
    }

    /**
     * Takes the badge off the view it was bound to; a wrapped view goes back in its place.
     */
    public void removebindView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (mWrappedTarget != null && mWrappedTarget.getParent() == parent
                && parent.getParent() instanceof ViewGroup) {
            ViewGroup outer = (ViewGroup) parent.getParent();
            int index = outer.indexOfChild(parent);
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            parent.removeView(mWrappedTarget);
            outer.removeView(parent);
            outer.addView(mWrappedTarget, index, lp);
        }
        mWrappedTarget = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mBadgeWidth, widthMeasureSpec), resolveSize(mBadgeHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(mRect, mPaint);
    }

    private void applySize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = mBadgeWidth;
            lp.height = mBadgeHeight;
            setLayoutParams(lp);
        }
        requestLayout();
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
