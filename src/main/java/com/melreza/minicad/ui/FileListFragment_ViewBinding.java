/*
 * Looks up view_pager and tab_slide in source with type checks and stores them in mViewPager and
 * mTabStrip. unbind nulls both and then target.
 */
package com.melreza.minicad.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds FileListFragment's fields to views in source.
 */
public class FileListFragment_ViewBinding<T extends FileListFragment> implements Unbinder {
  protected T target;

  public FileListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'mTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabStrip = null;

    this.target = null;
  }
}
