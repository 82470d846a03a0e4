/*
 * Wires a market-screen activity to its inflated layout: the toolbar, tab strip and pager are
 * looked up into the target's fields, and clicks on the search and more views go to the target's
 * onClick with the clicked view passed along. Each lookup is required, so a missing id fails in
 * the constructor. The constructor must therefore run after the layout exists. unbind may run
 * once; it clears the fields and detaches both listeners.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds the market screen's toolbar, tab strip and pager, and routes search and more clicks to
 * target.onClick.
 */
public class OneMoneyActivity_ViewBinding<T extends OneMoneyActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach its listener; the target has no field for this view. The same holds
   * for viewMore.
   */
  private View viewSearch;

  private View viewMore;

  @UiThread
  public OneMoneyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mTabStrip = null;
    target.mViewPager = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewMore.setOnClickListener(null);
    viewMore = null;

    this.target = null;
  }
}
