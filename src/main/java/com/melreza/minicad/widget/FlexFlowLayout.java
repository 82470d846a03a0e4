/*
 * Arranges children in rows of a fixed item count, giving each item an equal-width slot and
 * centering it there. buildFlexLines groups visible children into FlexLine rows, using either
 * mMaxItemsPerLine or a count derived from their average width. onMeasure sums the row heights
 * plus a 10 px gap, and onLayout reuses the first row's count as the slot count for every row so
 * columns line up. The justify mode then only spreads the few pixels left over by integer division
 * of the width. Children must carry this class's LayoutParams, since margins are read through a
 * cast.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melreza.minicad.R;

import java.util.ArrayList;
import java.util.List;

public class FlexFlowLayout extends ViewGroup {

    // 自定义属性常量
    public static final int JUSTIFY_CONTENT_FLEX_START = 0;    // 左对齐（间距=0）
    public static final int JUSTIFY_CONTENT_FLEX_END = 1;      // 右对齐（间距=0）
    public static final int JUSTIFY_CONTENT_CENTER = 2;        // 居中对齐（间距=0）
    public static final int JUSTIFY_CONTENT_SPACE_BETWEEN = 3; // 两端对齐（首尾无间距，中间为间距）
    public static final int JUSTIFY_CONTENT_SPACE_AROUND = 4;  // 环绕对齐（首尾有间距，中间为两倍间距）
    public static final int JUSTIFY_CONTENT_SPACE_EVENLY = 5;  // 均匀分布（间距等间距）

    // 属性
    private int mJustifyContent = JUSTIFY_CONTENT_FLEX_START;
    /**
     * Caps the items per row when positive; zero lets calculateItemsPerLine derive the count from
     * child widths.
     */
    private int mMaxItemsPerLine = 0; // 每行最大元素数，0表示自动计算

    // 水平对齐时的固定元素数量配置
    private int mFixedItemsPerLine = 0;

    // 用于存储行信息的内部类
    private static class FlexLine {
        /**
         * Index of the row's first visible child in getChildAt order; GONE children before it
         * still count toward the index.
         */
        int startIndex = 0;
        int itemCount = 0;
        /**
         * Sum of item widths including margins, with no spacing added; lineHeight is the tallest
         * item, margins included.
         */
        int lineWidth = 0;
        int lineHeight = 0;

        void addItem(int itemWidth, int itemHeight) {
            if (itemCount > 0) {
                lineWidth += itemWidth;
            } else {
                lineWidth = itemWidth;
            }
            lineHeight = Math.max(lineHeight, itemHeight);
            itemCount++;
        }
    }

    public FlexFlowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FlexFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlexFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexFlowLayout);
            // Reads the justify mode and the item cap from the styled array at indexes 3 and 4,
            // defaulting to flex start and an automatic count.
            mJustifyContent = a.getInt(3, JUSTIFY_CONTENT_FLEX_START);
            mMaxItemsPerLine = a.getInt(4, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取尺寸约束
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算可用宽度
        int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();
        // When the width spec carries a size of 0, as UNSPECIFIED specs can, no rows are built and
        // the measured width is padding only.
        if (availableWidth < 0) availableWidth = 0;

        // 测量所有子View
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            // Measures each child against the full parent specs with no space used yet, so a child
            // may measure as wide as the parent.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        // 计算每行元素数量和总高度
        List<FlexLine> lines = buildFlexLines(availableWidth);

        // 计算总高度和总宽度
        int totalHeight = getPaddingTop() + getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();

        for (FlexLine line : lines) {
            totalWidth = Math.max(totalWidth, line.lineWidth + getPaddingLeft() + getPaddingRight());
            totalHeight += line.lineHeight;

            // Adds the 10 px row gap after every row except the last; onLayout steps down by the
            // same gap.
            if (lines.indexOf(line) < lines.size() - 1) {
                totalHeight += 10; // 行间距
            }
        }

        // 处理宽度模式
        int resolvedWidth = resolveSize(totalWidth, widthMeasureSpec);
        // For both dimensions, resolveSize takes the spec size under EXACTLY, the smaller of
        // desired and limit under AT_MOST, and the desired size under UNSPECIFIED.
        int resolvedHeight = resolveSize(totalHeight, heightMeasureSpec);

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows depend on the final width, so they are rebuilt here rather than kept from
        // onMeasure.
        if (availableWidth <= 0) return;

        // 重新计算每行元素
        List<FlexLine> lines = buildFlexLines(availableWidth);

        // 确定每行固定元素数量（在 onLayout 中计算，用于布局）
        // 使用第一行的元素数量
        FlexLine firstLine = null;
        if (lines.isEmpty()) {
            firstLine = null;
        } else if (lines.size() == 1) {
            firstLine = lines.get(0);
        } else if (lines.size() >= 2) {
            firstLine = lines.get(0);
        }
        if (firstLine != null) {
            // Rows are built with a fixed count, so the first row holds the full count and a
            // shorter last row keeps the same slot width. Example: 7 children at 3 per row give
            // rows of 3, 3 and 1, and the lone item sits in the first third-width slot.
            mFixedItemsPerLine = firstLine.itemCount;
        }

        // 布局每一行
        int currentTop = getPaddingTop();

        for (FlexLine line : lines) {
            layoutLine(line, currentTop, availableWidth, mFixedItemsPerLine);
            currentTop += line.lineHeight + 10; // 行间距
        }
    }

    /**
     * 布局单行元素
     */
    private void layoutLine(FlexLine line, int lineTop, int availableWidth, int fixedItems) {
        int currentLeft = getPaddingLeft();
        int itemCount = line.itemCount;

        // 每行按固定元素数量划分宽度
        int itemsPerLine = fixedItems;

        // 计算每个元素的宽度
        int itemWidth = availableWidth / Math.max(1, itemsPerLine);
        // Slots are equal: 1000 px over 3 items gives 333 each, 999 in total, so extraSpace is
        // only 1 px. The justify modes below shift items by this remainder, not by the gaps
        // between child widths.
        int totalItemWidth = itemWidth * itemsPerLine;

        // 计算间距和起始位置
        int spacing = 0;
        int extraSpace = availableWidth - totalItemWidth;

        switch (mJustifyContent) {
            case JUSTIFY_CONTENT_FLEX_START:
                spacing = 0;
                currentLeft = getPaddingLeft();
                break;

            case JUSTIFY_CONTENT_FLEX_END:
                spacing = 0;
                currentLeft = getPaddingLeft() + extraSpace;
                break;

            case JUSTIFY_CONTENT_CENTER:
                spacing = 0;
                currentLeft = getPaddingLeft() + extraSpace / 2;
                break;

            case JUSTIFY_CONTENT_SPACE_BETWEEN:
                // 两端对齐：首尾元素贴边，中间元素间距相等
                if (itemsPerLine > 1) {
                    // Spreads the remainder over the gaps between slots, keeping the outer slots
                    // at the edges.
                    spacing = extraSpace / (itemsPerLine - 1);
                    currentLeft = getPaddingLeft();
                } else {
                    // 行内只有1个元素时，居中显示
                    spacing = 0;
                    currentLeft = getPaddingLeft() + extraSpace / 2;
                }
                break;

            case JUSTIFY_CONTENT_SPACE_AROUND:
                // 环绕对齐：首尾元素有间距，中间元素间距为两倍
                if (itemsPerLine > 0) {
                    // 每个单元的基础间距
                    int baseSpacing = extraSpace / (itemsPerLine);
                    // 首部占半个基础间距，元素之间间隔一个基础间距
                    currentLeft = getPaddingLeft() + baseSpacing / 2;
                    spacing = baseSpacing;
                } else {
                    // 没有元素时，左对齐
                    spacing = 0;
                    currentLeft = getPaddingLeft();
                }
                break;

            case JUSTIFY_CONTENT_SPACE_EVENLY:
                // 均匀分布：所有间距相等
                if (itemsPerLine > 0) {
                    // n slots have n+1 equal gaps, counting both edges.
                    spacing = extraSpace / (itemsPerLine + 1);
                    currentLeft = getPaddingLeft() + spacing;
                } else {
                    // 没有元素时，左对齐
                    spacing = 0;
                    currentLeft = getPaddingLeft();
                }
                break;
        }

        // 布局该行的每个子元素
        for (int i = 0, placed = 0; placed < itemCount && line.startIndex + i < getChildCount(); i++) {
            View child = getChildAt(line.startIndex + i);
            if (child.getVisibility() == GONE) continue;
            placed++;

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // 获取子View的测量宽度（不使用MarginLayoutParams属性）
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 垂直居中
            int top = lineTop + (line.lineHeight - childHeight) / 2;

            // 水平居中于分配的空间
            int left = currentLeft + (itemWidth - childWidth) / 2;

            child.layout(left, top, left + childWidth, top + childHeight);

            // 更新下一个元素的起始位置
            currentLeft += itemWidth + spacing;
        }
    }

    /**
     * 构建行信息
     */
    private List<FlexLine> buildFlexLines(int availableWidth) {
        List<FlexLine> lines = new ArrayList<>();

        // No children or no width yields no rows; onMeasure then reports padding only, and
        // onLayout places nothing.
        if (getChildCount() == 0 || availableWidth <= 0) {
            return lines;
        }

        // 计算每行应该放置的元素数量
        int itemsPerLine = calculateItemsPerLine(availableWidth);

        FlexLine currentLine = new FlexLine();
        currentLine.startIndex = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // 获取子View的测量尺寸（包含外边距）
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // 添加到当前行
            if (currentLine.itemCount >= itemsPerLine && currentLine.itemCount > 0) {
                lines.add(currentLine);
                currentLine = new FlexLine();
                currentLine.startIndex = i;
            }

            currentLine.addItem(childWidth, childHeight);
        }

        // 添加最后一行
        if (currentLine.itemCount > 0) {
            lines.add(currentLine);
        }

        return lines;
    }

    /**
     * 计算每行应该放置的元素数量
     */
    private int calculateItemsPerLine(int availableWidth) {
        // A positive cap is still limited by the visible count, so a cap of 5 with 3 visible
        // children gives 3.
        if (mMaxItemsPerLine > 0) {
            return Math.min(mMaxItemsPerLine, getVisibleChildCount());
        }

        if (getVisibleChildCount() == 0) return 1;

        // 计算所有子View的平均宽度
        int totalWidth = 0;
        int visibleCount = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            totalWidth += childWidth;
            visibleCount++;
        }

        if (visibleCount == 0) return 1;

        // Example: an available width of 900 px and widths of 100, 200 and 300 give an average of
        // 200, so 4 would fit, capped at the 3 visible children. Taking the max with 1 avoids
        // dividing by zero when every child measures 0 wide.
        int avgWidth = Math.max(1, totalWidth / visibleCount);
        int itemsPerLine = Math.max(1, availableWidth / avgWidth);

        return Math.min(itemsPerLine, getVisibleChildCount());
    }

    /**
     * 获取可见子View数量
     */
    private int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other param types makes addView convert them through
        // generateLayoutParams, which the casts in buildFlexLines and layoutLine depend on.
        return p instanceof LayoutParams;
    }

    // 自定义LayoutParams
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---------- 公开方法 ----------

    /**
     * 设置justifyContent属性
     * @param justifyContent 可选值：
     *   JUSTIFY_CONTENT_FLEX_START(0) - 左对齐
     *   JUSTIFY_CONTENT_FLEX_END(1) - 右对齐
     *   JUSTIFY_CONTENT_CENTER(2) - 居中
     *   JUSTIFY_CONTENT_SPACE_BETWEEN(3) - 两端对齐（间距相等）
     *   JUSTIFY_CONTENT_SPACE_AROUND(4) - 周围对齐（间距两倍）
     *   JUSTIFY_CONTENT_SPACE_EVENLY(5) - 均匀分布（间距相等）
     */
    public void setJustifyContent(int justifyContent) {
        if (mJustifyContent != justifyContent) {
            mJustifyContent = justifyContent;
            // A changed mode starts a new layout pass, which takes the slot count from the first
            // row again.
            mFixedItemsPerLine = 0; // 重置固定数量，重新计算
            requestLayout();
        }
    }

    /**
     * 设置每行最大元素数
     * @param maxItemsPerLine 0表示自动计算
     */
    public void setMaxItemsPerLine(int maxItemsPerLine) {
        if (mMaxItemsPerLine != maxItemsPerLine) {
            // Negative values are stored as 0, which means an automatic count.
            mMaxItemsPerLine = Math.max(0, maxItemsPerLine);
            mFixedItemsPerLine = 0; // 重置固定数量，重新计算
            requestLayout();
        }
    }
}
