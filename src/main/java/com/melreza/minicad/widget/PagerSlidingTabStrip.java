/*
 * Builds a row of text tabs inside a horizontal scroll view from a ViewPager's adapter and keeps
 * them in step with the pager through PageListener. setViewPager must come first: it registers the
 * listener and calls notifyDataSetChanged, which rebuilds the tabs and reads the current item.
 * Page scroll events set mCurrentPosition and mCurrentPositionOffset, which onDraw uses to place
 * the line and scrollToChild uses to move the strip. Page selection sets mSelectedPosition, which
 * updateTabStyles uses to colour the tabs, and each style setter writes its field and then
 * restyles every tab.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.R;

/**
 * ViewPager 的标签栏
 * One tab per page, titled by the adapter's getPageTitle. A tap selects the page; the line under
 * the selected tab follows the pager while it scrolls, and the strip scrolls to keep the tab in
 * view. Text sizes are in sp.
 * Looks:
 * - default: every tab in the text colour, the line under the selected one;
 * - setFlag(true): the selected tab's text takes the line colour as well;
 * - set_flag(true): heading tabs, no line: the selected tab bold in the text colour, the others
 *   grey;
 * - setFintroduce_flag(true): the tabs share the strip's width equally.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int UNSELECTED_HEADING_COLOR = 0xFF999999;

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private final PageListener mPageListener = new PageListener();

    private int mTabCount;
    /**
     * mCurrentPosition and mCurrentPositionOffset follow the pager's scroll, with the offset going
     * from 0 to 1 toward the next page, and they drive the line. mSelectedPosition is the selected
     * page and drives the text styles, so the two can differ mid-scroll.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    private int mSelectedPosition = 0;
    /**
     * Last target passed to scrollTo, so an unchanged target is not scrolled to again.
     */
    private int mLastScrollX = 0;

    private Paint mIndicatorPaint;
    private int mIndicatorColor;
    private int mIndicatorHeight;
    private int mTabPadding;
    private int mScrollOffset;

    private int mTextSize = 14;
    private int mTextColor = 0xFF666666;

    private boolean mFlag = false;
    private boolean mHeadingFlag = false;
    private boolean mExpandFlag = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the tab row to at least the strip's width, which the equal-share
        // weights need. willNotDraw is cleared because a ViewGroup skips onDraw by default, and
        // the line is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        float density = getResources().getDisplayMetrics().density;
        // dp sizes are rounded to the nearest pixel: at density 1.5 the line is 2 * 1.5 + 0.5 =
        // 3.5, truncated to 3 px.
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mTabPadding = (int) (12 * density + 0.5f);
        mScrollOffset = (int) (52 * density + 0.5f);
        mIndicatorColor = ContextCompat.getColor(context, R.color.app_bar_select);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        // Removing the old listener stops a previous pager from still moving this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // The pager needs its adapter set before this call, since getCount is called on it
        // directly. A null page title gives an empty tab.
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        // Posted so the scroll runs after the new tabs have been laid out and have their left
        // edges.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only changes the page; the strip's own state then follows from the
                // listener's callbacks.
                mPager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab, position, tabLayoutParams());
    }

    /**
     * Weight 1 with zero width shares the row equally among the tabs; otherwise each tab is as
     * wide as its text plus padding.
     */
    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mExpandFlag) {
            return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        }
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (!(v instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) v;
            // Layout params are set again so a change of the expand flag also reaches tabs that
            // were already added.
            tab.setLayoutParams(tabLayoutParams());
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            boolean selected = i == mSelectedPosition;
            int color = mTextColor;
            // Heading mode wins over setFlag: with both on, the selected tab keeps the text
            // colour.
            if (mHeadingFlag) {
                color = selected ? mTextColor : UNSELECTED_HEADING_COLOR;
            } else if (mFlag && selected) {
                color = mIndicatorColor;
            }
            tab.setTextColor(color);
            tab.setTypeface(null, mHeadingFlag && selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(selected);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus how far the pager has scrolled into it, pulled
        // back by mScrollOffset so the previous tab stays partly in view. At density 2 a tab at
        // left 300 gives 300 - 104 = 196, while the first tab at rest is not pulled back.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mHeadingFlag) {
            return;
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        // The line covers the tab's text area and slides toward the next tab while the pager
        // scrolls.
        float lineLeft = currentTab.getLeft() + currentTab.getPaddingLeft();
        float lineRight = currentTab.getRight() - currentTab.getPaddingRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            float nextLeft = nextTab.getLeft() + nextTab.getPaddingLeft();
            float nextRight = nextTab.getRight() - nextTab.getPaddingRight();
            // This is a linear blend between the two tabs' text areas: at offset 0.25 with lefts
            // 24 and 200, the line starts at 0.25 * 200 + 0.75 * 24 = 68.
            lineLeft = mCurrentPositionOffset * nextLeft + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextRight + (1f - mCurrentPositionOffset) * lineRight;
        }
        // The line fills the strip's bottom mIndicatorHeight pixels, in the same scrolled
        // coordinates as the tabs, so it moves with them.
        int height = getHeight();
        mIndicatorPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab, as when the adapter holds more pages than the
            // strip has tabs.
            if (position >= mTabsContainer.getChildCount()) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // The pixel offset is the fraction of the current tab's width: half way across a 200
            // px tab gives 100.
            scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest the strip is aligned to the current item once more, clearing any leftover
            // scroll offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            // While the pager is still mid-scroll, mCurrentPosition is left to onPageScrolled, so
            // the line does not jump before the scroll ends.
            if (mCurrentPositionOffset == 0f) {
                mCurrentPosition = position;
            }
            updateTabStyles();
        }
    }

    /**
     * @param textSize in sp
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    /**
     * The selected tab's text takes the line colour.
     */
    public void setFlag(boolean flag) {
        mFlag = flag;
        updateTabStyles();
    }

    /**
     * Heading tabs: no line; the selected tab is bold in the text colour, the others grey.
     */
    public void set_flag(boolean flag) {
        mHeadingFlag = flag;
        updateTabStyles();
    }

    /**
     * The tabs share the width of the strip equally.
     */
    public void setFintroduce_flag(boolean flag) {
        mExpandFlag = flag;
        updateTabStyles();
    }
}
