/*
 * onLayoutChildren places every item on each pass and records the content height. Both layout and
 * scrolling share verticalOffset: scrollVerticallyBy keeps it between 0 and totalHeight minus the
 * view height and moves the children by the same amount.
 */
package com.melreza.minicad.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right like words in a line and starts a new line when the next item
 * does not fit the width (tag lists). Scrolls vertically when the lines are taller than the list.
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled from the top. Layout subtracts it from each item's position, so a new layout
     * keeps the current scroll position.
     */
    private int verticalOffset;
    /**
     * Content height from the last layout, padding included; scrolling computes its limit from
     * this value.
     */
    private int totalHeight;

    public AutoLineFeedLayoutManager() {
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // a wrap_content list takes the height of its lines
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and every item is added back, including items off screen.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            // The check x > left means an item wider than the whole line still goes on its own
            // line. Example: right is 300, x is 250 and fullW is 80; 330 is more than 300, so the
            // item wraps.
            if (x + fullW > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(child, x + lp.leftMargin, y + lp.topMargin - verticalOffset,
                    x + lp.leftMargin + w, y + lp.topMargin + h - verticalOffset);
            x += fullW;
            lineHeight = Math.max(lineHeight, fullH);
        }
        // lineHeight holds the tallest item of the last line, margins included, and is added here
        // because that line never wrapped.
        totalHeight = y + lineHeight + getPaddingBottom();
        // keep the offset inside the content after the data shrank
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalOffset > maxOffset) {
            // The children were placed with the old offset, so they are moved down by the
            // difference. Example: offset 500 and max 200 give a shift of 300.
            offsetChildrenVertical(verticalOffset - maxOffset);
            verticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        int travel = dy;
        // Example: offset 100 and dy -150 give travel -100, so the offset ends at 0. Returning
        // less than dy tells RecyclerView it has hit the edge.
        if (verticalOffset + dy < 0) {
            travel = -verticalOffset;
        } else if (verticalOffset + dy > maxOffset) {
            travel = maxOffset - verticalOffset;
        }
        verticalOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
