/*
 * Fills ImageBrowseActivity's toolbar, toolbarTitle and viewPager from source by id, with type
 * checks. unbind nulls them and clears target, and no click listeners are set.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ImageBrowseActivity_ViewBinding<T extends ImageBrowseActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the main thread. A missing or wrongly typed id makes Utils throw before the fields are
   * set.
   */
  @UiThread
  public ImageBrowseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.viewPager = null;

    this.target = null;
  }
}
