/*
 * getItemOffsets gives each list item except the last a gap of mDividerHeight pixels, on its
 * bottom or right side as mOrientation says, and onDraw paints the line into that gap. The line is
 * a solid rect in mPaint when a colour was given, and the theme's list divider drawable otherwise;
 * drawLine picks between them for both directions.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * orientation is the direction of the divider line: LinearLayoutManager.HORIZONTAL draws a
 * horizontal line under each item (a vertical list), VERTICAL draws a vertical line to the right
 * of each item (a horizontal list). The last item gets no line.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Passed to obtainStyledAttributes to read the theme's android:listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int mOrientation;
    // 分割线高度（像素）
    private int mDividerHeight = 1;
    // 主题里的分割线，只在没有给颜色时使用
    private Drawable mDivider;
    private Paint mPaint;

    /**
     * Uses the theme's android:listDivider; its intrinsic size is the line thickness (1 px when it
     * has none).
     */
    public RecycleViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider != null) {
            // Thickness is the drawable's size across the line: its height for a horizontal line,
            // its width for a vertical one. A size of 0 or less leaves the 1 px default.
            int size = orientation == LinearLayoutManager.HORIZONTAL
                    ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
            if (size > 0) {
                mDividerHeight = size;
            }
        }
    }

    /**
     * @param dividerHeight line thickness in pixels
     * @param dividerColor  colour resource of the line
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Runs the theme constructor first, then drops its drawable so mPaint alone draws the line
        // and dividerHeight replaces the theme's thickness.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mDivider = null;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // The last item and views with no adapter position get no gap: with 5 items, positions 0
        // to 3 get one and position 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent, state);
        } else {
            drawVertical(c, parent, state);
        }
    }

    // 横线：画在每一项的下方
    private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the same items that getItemOffsets gave no gap, so no line is drawn over
            // another item.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the item's bottom margin and follows its translationY, so it
            // moves with the item during animations; its top and bottom match the gap made in
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mDividerHeight;
            drawLine(canvas, left, top, right, bottom);
        }
    }

    // 竖线：画在每一项的右侧
    private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int count = state.getItemCount();
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors the horizontal case turned on its side: the line starts right of the
            // item's right margin, follows translationX, and spans the list's height inside its
            // padding.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + mDividerHeight;
            drawLine(canvas, left, top, right, bottom);
        }
    }

    private void drawLine(Canvas canvas, int left, int top, int right, int bottom) {
        // mPaint wins over the drawable; with neither, nothing is drawn, but the gap is still
        // made.
        if (mPaint != null) {
            canvas.drawRect(left, top, right, bottom, mPaint);
        } else if (mDivider != null) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
